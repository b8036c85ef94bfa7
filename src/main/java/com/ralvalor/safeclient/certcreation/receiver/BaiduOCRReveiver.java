/*
 * Broadcast receiver that returns early on a null context and does nothing else with the intent.
 */
package com.ralvalor.safeclient.certcreation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BaiduOCRReveiver extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      if (context==null){
         return;
      }
   }
}
