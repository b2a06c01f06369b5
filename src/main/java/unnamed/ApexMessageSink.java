package unnamed;

/**
 * Sends each input over the owner's current connection. While that connection is null, the message
 * is dropped.
 */
public final class ApexMessageSink implements Transform {
   public final int kind;
   public final AdSession owner;

   public ApexMessageSink(AdSession owner, LogTags tags, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   // Kind 0 forwards text; any other kind forwards raw bytes as a type-2 frame.
   @Override
   public final Object apply(Object input) {
      int kind = this.kind;
      ky2 result = ky2.a;
      AdSession owner = this.owner;
      switch (kind) {
         case 0: {
            String text = (String)input;
            // Null input throws before any send is tried. An input of the wrong type fails with
            // ClassCastException.
            text.getClass();

            // Send failures are caught, so the caller always gets ky2.a back.
            try {
               MessageConnection connection = owner.connection;
               if (connection != null) {
                  connection.sendText(text);
               }
            } catch (Exception e) {
               TagLogger logger = LogTags.logger;
            }

            return result;
         }
         default: {
            byte[] bytes = (byte[])input;
            bytes.getClass();

            try {
               MessageConnection connection = owner.connection;
               if (connection != null) {
                  BinaryData binaryData = BinaryData.INSTANCE;
                  connection.send(2, ByteStrings.wrap(bytes));
               }
            } catch (Exception e) {
               TagLogger logger = LogTags.logger;
            }

            return result;
         }
      }
   }
}
