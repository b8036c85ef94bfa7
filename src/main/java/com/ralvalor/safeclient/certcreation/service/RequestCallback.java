/*
 * Receives one of three outcomes of an OkHttp Call: an IOException, a response with a success flag
 * and JSON text, or some other exception.
 */
package com.ralvalor.safeclient.certcreation.service;

import java.io.IOException;

import okhttp3.Call;

public interface RequestCallback {
   void onFailure(Call call, IOException e);

   void onResponse(Call call, boolean isSuccess, String json);

   void onException(Exception e);
}
