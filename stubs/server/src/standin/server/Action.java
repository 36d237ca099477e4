package standin.server;

/** One backend action: reads the request and returns the result object (a J, written as JSON). */
public interface Action {
	Object run(Req req) throws Exception;
}
