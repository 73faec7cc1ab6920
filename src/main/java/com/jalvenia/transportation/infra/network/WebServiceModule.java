/*
 * Downloads a URL's body as text over HttpURLConnection and keeps a status string that callers
 * read after each download: "success", or "error_general" after an IOException, in which case
 * download returns null.
 */
package com.jalvenia.transportation.infra.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

/**
 * Downloads the body of a URL as text and records the status of the last download
 *
 */
public class WebServiceModule {

    private URL url;
    private String status;

    public WebServiceModule (URI url){
        try {
            // If the URI cannot be converted, the exception is only printed and url stays null.
            this.url = url.toURL();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public String download() {

        // Reset at the start of every call so an earlier error does not carry over to this
        // download.
        status = "success";

        InputStream in = null;
        String result = null;
        HttpURLConnection con = null;
        try{
            Log.d("web", url.getHost());
            con = (HttpURLConnection) url.openConnection();
            Log.d("web", "encoding: " + con.getContentEncoding());
            in = con.getInputStream();
            // No charset is given, so the bytes are decoded with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line terminators, so the lines are joined with no separators between
            // them.
            while ((line=reader.readLine())!=null) {
                sb.append(line);
            }
            result = sb.toString();
        } catch (IOException e){
            e.printStackTrace();

            status = "error_general";

            return null;
        } finally{
            // Runs on both success and failure, so the stream is closed even after an IOException.
            if (in !=null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;

    }

    public String getStatus (){
        return this.status;
    }
}
