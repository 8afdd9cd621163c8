/*
 * AsyncTask that performs one HTTP request off the main thread and hands the response text to a
 * ResultCallback. The constructor fixes the mode, parses the URL once and keeps the headers and
 * body. doInBackground opens the connection, configureConnection applies the timeouts and headers,
 * and the response text goes into the result field. onPostExecute then passes that field, not the
 * task's return value, to the callback. The other lifecycle hooks never call the callback.
 */
package com.renrovel.speech.utilitis;

import android.os.AsyncTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"Convert2Diamond", "TryFinallyCanBeTryWithResources", "ExplicitArgumentCanBeLocal"})
public final class GameUnitAdapter extends AsyncTask<String, Integer, String> {

    /**
     * 1表示Get请求,不含body
     * 2表示Post请求,不含body
     * 3表示Get请求,含body
     * 4表示Post请求,含body
     */

    public final int mode;
    // A raw map whose entries configureConnection casts to String keys and values.
    public final HashMap headers;
    public final String body;
    public final URL url;

    // Written in doInBackground and read in onPostExecute; it stays null when the mode matches no
    // case.
    public StringHolder result;
    public final ResultCallback callback;

    public GameUnitAdapter(String address, HashMap headersIn,String bodyIn,ResultCallback callback){
        // This constructor always sets 4, so only the POST-with-body branch runs for instances
        // created here.
        this.mode = 4;
        this.headers = headersIn;
        this.body = bodyIn;
        // A malformed address leaves url null; the resulting exception in doInBackground is
        // caught, and the callback still gets a holder that no read has filled.
        URL parsed = null;
        try {
            parsed = new URL(address);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        this.url = parsed;
        this.callback = callback;
    }


    // Both timeouts are 20000 ms, and output is enabled for every mode. The custom headers are
    // applied after Accept, so one of them can override it.
    public final void configureConnection(HttpURLConnection connection, String method) throws ProtocolException {
        connection.setRequestMethod(method);
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setRequestProperty("Accept", "*/*");
        connection.setDoOutput(true);
        connection.setDoInput(true);

        HashMap map = headers;
        if(map!=null){
            // Unchecked cast: a non-String key or value throws ClassCastException when the entry
            // is used.
            Iterator<Map.Entry<String, String>> it = ((Set<Map.Entry<String,String>>)map.entrySet()).iterator();
            while(it.hasNext()){
                Map.Entry<String,String> entry = it.next();
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public final String doInBackground(String... params) {
        URL url = this.url;
        int mode = this.mode;
        HttpURLConnection connection;
        StringHolder holder;
        // The four cases differ only in the HTTP method and whether the body is written.
        switch(mode){
            case 1:
                holder = new StringHolder(0);
                try{
                    connection = (HttpURLConnection) url.openConnection();
                    configureConnection(connection, "GET");
                    connection.connect();

                    // Any code other than 200 (201 included) reads the error stream, so error
                    // bodies such as a 404 page also reach the callback.
                    InputStream in = connection.getResponseCode() == HttpURLConnection.HTTP_OK? connection.getInputStream(): connection.getErrorStream();
                    holder.value = AppUtils.readStreamToString(in,connection.getHeaderField("Content-Encoding"));
                    connection.disconnect();
                }catch (Exception ex){
                    ex.printStackTrace();
                    ex.getMessage();
                }
                this.result = holder;
                break;
            case 2:
                holder = new StringHolder(0);
                try{
                    connection = (HttpURLConnection) url.openConnection();
                    configureConnection(connection, "POST");
                    connection.connect();
                    InputStream in = connection.getResponseCode() == HttpURLConnection.HTTP_OK? connection.getInputStream(): connection.getErrorStream();
                    holder.value = AppUtils.readStreamToString(in,connection.getHeaderField("Content-Encoding"));
                    connection.disconnect();
                }catch (Exception ex){
                    ex.printStackTrace();
                    ex.getMessage();
                }
                this.result = holder;
                break;
            case 3:
                holder = new StringHolder(0);
                try{
                    connection = (HttpURLConnection) url.openConnection();
                    configureConnection(connection, "GET");
                    connection.connect();

                    OutputStream os = connection.getOutputStream();
                    OutputStreamWriter out = new OutputStreamWriter(os, StandardCharsets.UTF_8);
                    out.write(body);
                    out.flush();
                    out.close();

                    InputStream in = connection.getResponseCode() == HttpURLConnection.HTTP_OK? connection.getInputStream(): connection.getErrorStream();
                    holder.value = AppUtils.readStreamToString(in,connection.getHeaderField("Content-Encoding"));
                    connection.disconnect();
                }catch (Exception ex){
                    ex.printStackTrace();
                    ex.getMessage();
                }
                this.result = holder;
                break;
            case 4:
                holder = new StringHolder(0);
                try{
                    connection = (HttpURLConnection) url.openConnection();
                    configureConnection(connection, "POST");
                    connection.connect();

                    // The body is written as UTF-8 and closed before getResponseCode, so the full
                    // request goes out before the response is read; a null body throws here and is
                    // caught.
                    OutputStream os = connection.getOutputStream();
                    OutputStreamWriter out = new OutputStreamWriter(os, StandardCharsets.UTF_8);
                    out.write(body);
                    out.flush();
                    out.close();

                    InputStream in = connection.getResponseCode() == HttpURLConnection.HTTP_OK? connection.getInputStream(): connection.getErrorStream();
                    holder.value = AppUtils.readStreamToString(in,connection.getHeaderField("Content-Encoding"));
                    connection.disconnect();
                }catch (Exception ex){
                    ex.printStackTrace();
                    ex.getMessage();
                }
                this.result = holder;
                break;
            default:
                break;
        }
        // Always null; the real result travels through the result field.
        return null;
    }

    @Override
    public final void onCancelled(String result) {
        callback.getClass();
    }

    @Override
    public final void onPostExecute(String str) {
        // Runs on the main thread after doInBackground and passes the holder stored there.
        callback.onResult(result);
    }

    @Override
    public final void onPreExecute() {
        callback.getClass();
    }

    @Override
    public final void onProgressUpdate(Integer[] values) {
        values[0].getClass();
        callback.getClass();
    }
}
