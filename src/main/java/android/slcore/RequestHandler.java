package android.slcore;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

/**
 * Callers get begin, complete and error hooks. The action name and extra value given with each
 * request are handed back to that request's completion and error hooks.
 */
public abstract class RequestHandler<T> {
    // async-http 1.4.4 holds a response handler only weakly while its answer waits in the queue
    private static final java.util.Set<AsyncHttpResponseHandler> pending = java.util.Collections.synchronizedSet(new java.util.HashSet<AsyncHttpResponseHandler>());

    public void RequestObject(String url, RequestParams rparams, String actionname, T extparam) throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, CertificateException, IOException {
        // RequestBegin runs before the post is sent.
        this.RequestBegin(actionname,extparam);

            AsyncHttpClient client = new AsyncHttpClient();
            // Timeout is given in milliseconds: 120 * 1000 is 120 seconds.
            client.setTimeout(120 * 1000);
            client.post(url, rparams, new AsyncHttpResponseHandler() {
                { pending.add(this); }

                @Override
                public void onFinish() {
                    pending.remove(this);
                }

                @Override
                public void onSuccess(String resultstr) {
                    RequestHandler.this.RequestComplete(resultstr, actionname, extparam);
                }

                @Override
                public void onFailure(Throwable error, String stringresult) {
                    RequestHandler.this.RequestError(stringresult, actionname, extparam);
                }
            });

    }

    protected abstract void RequestBegin(String actionname,T extparam);
    protected abstract void RequestComplete(String resultstr,String actionname,T extparam);
    protected abstract void RequestError(String resultstr,String actionname,T extparam);
}
