/*
 * Adapts an AdSession's WebSocket into a one-argument callback that returns Unit: kind 0 expects a
 * String and sends it as a text message, and any other kind expects a byte array and sends it
 * wrapped in an okio ByteString. The connection is read from the owner on each call, so messages
 * sent while it is null are dropped without notice.
 */
package unnamed;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.WebSocket;
import okio.ByteString;

public final class ApexMessageSink implements Function1 {
   public final int kind;
   public final AdSession owner;

   public ApexMessageSink(AdSession owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   // Kind 0 forwards text; any other kind forwards raw bytes as a type-2 frame.
   @Override
   public final Object invoke(Object input) {
      int kind = this.kind;
      Unit result = Unit.INSTANCE;
      AdSession owner = this.owner;
      switch (kind) {
         case 0: {
            String text = (String)input;
            // The cast and null check sit outside the try, so a null or wrongly typed input still
            // throws to the caller.
            text.getClass();

            // Send failures are caught, so the caller always gets Unit back.
            try {
               WebSocket connection = owner.connection;
               if (connection != null) {
                  connection.send(text);
               }
            } catch (Exception e) {
               Log.w("ApexMessageSink", "send failed", e);
            }

            return result;
         }
         default: {
            byte[] bytes = (byte[])input;
            bytes.getClass();

            try {
               WebSocket connection = owner.connection;
               if (connection != null) {
                  connection.send(ByteString.of(bytes));
               }
            } catch (Exception e) {
               Log.w("ApexMessageSink", "send failed", e);
            }

            return result;
         }
      }
   }
}
