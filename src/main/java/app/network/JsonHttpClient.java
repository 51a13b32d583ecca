/*
 * Sends a JSON object as the body of an HTTP POST through the Apache HTTP client and parses the
 * reply body as a JSON object. postJson catches and prints every exception and then returns null,
 * so callers must handle a null result for connection, I/O and parse failures alike. readStream
 * collects the body line by line and closes the stream it is given.
 */
package app.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class JsonHttpClient {
  public static JSONObject postJson(String url, JSONObject body) {
    try {
      DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
      // Only the connect phase is limited, to 1000 ms; no read timeout is set on these params.
      HttpConnectionParams.setConnectionTimeout(defaultHttpClient.getParams(), 1000);
      HttpPost httpPost = new HttpPost(url);
      StringEntity stringEntity = new StringEntity(body.toString());
      stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
      httpPost.setEntity(stringEntity);
      HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
      if (httpResponse != null) {
        InputStream inputStream = httpResponse.getEntity().getContent();
        String text = readStream(inputStream);
        inputStream.close();
        JSONObject result = new JSONObject(text);
        // The full parsed reply is written to the info log with an empty tag.
        Log.i("", "<JSONObject>\n" + result.toString() + "\n</JSONObject>");
        return result;
      } 
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
    return null;
  }
  
  private static String readStream(InputStream inputStream) {
    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
    StringBuilder stringBuilder = new StringBuilder();
    try {
      while (true) {
        String line = bufferedReader.readLine();
        if (line != null) {
          // Each line gets a trailing newline, so the lines "{" and "}" become "{\n}\n", which
          // JSON parsing accepts as whitespace.
          stringBuilder.append(line + "\n");
          continue;
        } 
        break;
      } 
    } catch (IOException iOException) {
      // On a read error the text gathered so far is still returned, and postJson then tries to
      // parse it.
      iOException.printStackTrace();
    } finally {
      try {
        inputStream.close();
      } catch (IOException iOException) {
        iOException.printStackTrace();
      } 
    } 
    return stringBuilder.toString();
  }
}
