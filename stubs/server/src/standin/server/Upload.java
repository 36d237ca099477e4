package standin.server;

/** One file part of a multipart request: the part name, the file name the client gave, the bytes. */
public class Upload {
	public final String part;
	public final String fileName;
	public final String contentType;
	public final byte[] bytes;

	public Upload(String part, String fileName, String contentType, byte[] bytes) {
		this.part = part;
		this.fileName = fileName;
		this.contentType = contentType;
		this.bytes = bytes;
	}
}
