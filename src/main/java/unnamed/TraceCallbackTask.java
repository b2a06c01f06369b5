/*
 * Runnable that defers one of three static calls, chosen by kind, and casts its three stored
 * objects to the types that call needs. Kinds 0 and 1 pass an ad or init trace model to c or b of
 * class q. Any other kind passes an error and a string to p of a second class.
 */
package unnamed;

import com.beizi.fusion.asnp.adn.ad.model.impl.trace.AdTraceModel;
import com.beizi.fusion.asnp.adn.ad.model.impl.trace.InitTraceModel;
import com.beizi.fusion.q;
import com.windmill.sdk.WindMillError;

public final class TraceCallbackTask implements Runnable {
   public final int kind;

   public final Object target;

   public final Object argument;

   public final Object payload;

   public TraceCallbackTask(Object target, Object argument, Object payload, final int kind) {
      this.kind = kind;
      this.target = target;
      this.argument = argument;
      this.payload = payload;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0: {
            // A mismatch between kind and the stored objects fails with ClassCastException only
            // when run, not at construction.
            q.c((q) this.target, (com.beizi.fusion.u7) this.argument, (AdTraceModel) this.payload);
            break;
         }
         case 1: {
            q.b((q) this.target, (com.beizi.fusion.u7) this.argument, (InitTraceModel) this.payload);
            break;
         }
         default: {
            com.windmill.sdk.common.s.p((com.windmill.sdk.common.s) this.target, (WindMillError) this.argument, (String) this.payload);
         }
      }
   }
}
