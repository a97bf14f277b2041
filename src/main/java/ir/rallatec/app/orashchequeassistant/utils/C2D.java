/*
 * Polls a URL with form-encoded POST requests and hands the response text to a listener. The
 * caller sets the URL, arguments, interval, network mode and listener through chained setters,
 * then calls start to poll in a loop or startOnce for one request. Each check first consults
 * MyLib.readNetworkStatus, then runs the request on a new thread and posts either the result or
 * the exception message through G.HANDLER. The volatile enable flag is shared between the caller's
 * thread and the polling loop, and disable and enable use it to stop and restart the loop.
 */
package ir.rallatec.app.orashchequeassistant.utils;

import ir.rallatec.app.orashchequeassistant.G;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class C2D {

    public static final int NETWORK_ALWAYS = 1;
    public static final int NETWORK_JUST_WIFI = 2;

    public static final int UNKNOWN_EXCEPTION = -3;
    public static final int IO_EXCEPTION = -2;
    public static final int PROTOCOL_EXCEPTION = -1;

    /**
     * This is 60,000 ms, applied as both the connection timeout and the socket read timeout.
     */
    public static final int TIMEOUT = 60 * 1000;

    /**
     * Milliseconds that start's loop sleeps between checks. A negative value makes Thread.sleep
     * throw IllegalArgumentException, which the loop does not catch.
     */
    private long interval;
    /**
     * The default 0 matches neither constant, so only DISCONNECTED skips a request, just as with
     * NETWORK_ALWAYS.
     */
    private int network;
    private String url;
    private ArrayList<NameValuePair> inputArguments;
    private volatile boolean enable = true;
    private Listener listener;

    public C2D() {
        inputArguments = new ArrayList<>();
    }

    public interface Listener {
        void onDataReceive(String receivedString);

        void onError(String message);
    }

    /**
     * Joins the response lines, appending "\n" after every line including the last, so "a", "b"
     * becomes "a\nb\n". On a read error it returns whatever was read so far, and it always closes
     * the stream.
     */
    private String streamToString(InputStream is) {
        BufferedReader bReader = new BufferedReader(new InputStreamReader(is));
        String line;
        StringBuilder result = new StringBuilder();
        try {
            while ((line = bReader.readLine()) != null) {
                result.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    public void check() {
        int networkStatus = MyLib.readNetworkStatus();

        // DISCONNECTED skips the request in every mode. MOBILE skips it only under
        // NETWORK_JUST_WIFI.
        if (networkStatus == MyLib.DISCONNECTED)
            return;

        if (network == NETWORK_JUST_WIFI && networkStatus == MyLib.MOBILE)
            return;

        // Each check starts its own thread, so start's loop does not wait for the request to
        // finish. If a request takes longer than interval, requests overlap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    BasicHttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
                    HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);

                    HttpClient httpclient = new DefaultHttpClient(httpParams);
                    // The url must be set before this runs. A missing or bad URL ends up in one of
                    // the catch blocks below and reaches onError.
                    HttpPost httppost = new HttpPost(url);
                    httppost.addHeader("Content-type", "application/x-www-form-urlencoded");
                    httppost.setEntity(new UrlEncodedFormEntity(inputArguments, "UTF-8"));
                    HttpResponse response = httpclient.execute(httppost);
                    // The text is passed through MyLib.toStandardNumber before the listener sees
                    // it.
                    final String data = streamToString(response.getEntity().getContent());
                    if (listener != null) {
                        G.HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDataReceive(MyLib.toStandardNumber(data));
                            }
                        });
                    }
                } catch (final ClientProtocolException e) {
                    e.printStackTrace();
                    if (listener == null)
                        return;
                    G.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener receives getMessage(), which can be null for exceptions
                            // that carry no message.
                            listener.onError(e.getMessage());
                        }
                    });
                } catch (final IOException e) {
                    e.printStackTrace();
                    if (listener == null)
                        return;
                    G.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e.getMessage());
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    if (listener == null)
                        return;
                    G.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The loop notices the change only at its next while test, so one more check can run after
     * this call.
     */
    public void disable() {
        enable = false;
    }

    public void enable() {
        // Returning early while already enabled prevents a second polling thread from being
        // started.
        if (enable)
            return;

        enable = true;
        start();
    }

    public C2D inputArguments(ArrayList<NameValuePair> inputArguments) {
        this.inputArguments = inputArguments;
        return this;
    }

    public C2D interval(long interval) {
        this.interval = interval;
        return this;
    }

    public C2D network(int network) {
        this.network = network;
        return this;
    }

    public C2D setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each call starts another loop thread, so calling start twice gives two loops that both run
     * until disable is called.
     */
    public C2D start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (enable) {
                    try {
                        check();
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        return this;
    }

    /**
     * Runs a single check on its own thread without looking at the enable flag or interval.
     */
    public C2D startOnce() {
        check();
        return this;
    }

    public C2D url(String url) {
        this.url = url;
        return this;
    }
}
