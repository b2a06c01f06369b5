/*
 * Serves as one click listener for several screens, with the type code choosing the behaviour when
 * a view is clicked. Depending on that code it may start or check an app update, forward a link,
 * mark announcements read, open an editor, remove a proxy-chain member, show a choice list or open
 * an asset page. Each branch casts target and payload to the types it expects, so the code and the
 * two objects must be set up together by whoever creates the listener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.dto.SubscriptionItem;
import com.belvetec.ang.operations.OperationsActivity;
import com.belvetec.ang.ui.RoutingEditActivity;
import com.belvetec.ang.ui.ServerProxyChainActivity;
import com.belvetec.ang.ui.UserAssetActivity;
import com.belvetec.ang.ui.UserAssetUrlActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class ClickHandler implements View.OnClickListener {
   /**
    * Selects the branch in onClick. Values 0 to 7 have their own cases, and every other value
    * falls to the asset-page default.
    */
   public final int type;
   public final Object target;
   public final Object payload;

   public ClickHandler(int type, Object target, Object payload) {
      this.type = type;
      this.target = target;
      this.payload = payload;
   }

   @Override
   public final void onClick(View view) {
      int type = this.type;
      Object payload = this.payload;
      Object target = this.target;
      // A mismatch between type and the runtime classes of target or payload surfaces as a
      // ClassCastException at click time.
      switch (type) {
         case 0: {
            AppUpdater updater = (AppUpdater)target;
            UpdateInfo info = (UpdateInfo)payload;
            // While an update is already running, the click only shows a toast. Otherwise any
            // earlier error is cleared first. A null info means nothing is known yet, so a check
            // is started; a known update starts its download.
            if (updater.busy) {
               updater.showToast("正在处理应用更新");
            } else {
               updater.clearError();
               if (info == null) {
                  updater.check(true);
               } else {
                  updater.startDownload(info);
               }
            }
            return;
         }
         case 1: {
            LineListAdapter adapter = (LineListAdapter)target;
            AdItem link = (AdItem)payload;
            adapter.onLinkClick.invoke(link);
            return;
         }
         case 2: {
            List items = (List)target;
            OperationsActivity activity = (OperationsActivity)payload;
            OperationsManager store = activity.getStore();
            // Every item in the list is marked read before one render, so the screen refreshes
            // once rather than per item.
            for (AdItem item : (Iterable<AdItem>)items) {
               store.markRead(item);
            }

            activity.render();
            return;
         }
         case 3: {
            OperationsActivity activity = (OperationsActivity)target;
            AdItem item = (AdItem)payload;
            // An item that is no longer in the store only triggers a re-render. A present item is
            // marked read and reported, and then shown in a dialog.
            if (!activity.getStore().containsItem(item)) {
               activity.render();
            } else {
               activity.getStore().markRead(item);
               activity.reportOpenFailure("click", item);
               AlertDialogBuilder builder = new AlertDialogBuilder(activity);
               String title = item.title;
               DialogParams params = builder.params;
               params.title = title;
               params.message = item.message;
               builder.setPositiveButton("完成", new DialogClickDispatcher(1, activity));
               // The "details" neutral button is added only when the item has a non-empty detail
               // URL.
               if (item.detailUrl.length() > 0) {
                  ActionListener detailListener = new ActionListener(1, activity, item);
                  params.neutralText = "查看详情";
                  params.neutralListener = detailListener;
               }

               params.dismissListener = new ActivityDismissListener(activity, 1);
               builder.show();
            }
            return;
         }
         case 4:
            RocketExchangeSheet.selectTier((RocketExchangeSheet)target, (TierRequest)payload);
            return;
         case 5: {
            RoutingItemViewHolder holder = (RoutingItemViewHolder)target;
            Context context = ((RoutingRuleAdapter)payload).hostActivity;
            int position = holder.getBindingAdapterPosition();
            // A position of -1 is RecyclerView's NO_POSITION, meaning the holder is not bound to
            // an item, so the click is ignored.
            if (position != -1) {
               context.startActivity((new Intent(context, RoutingEditActivity.class)).putExtra("position", position));
            }
            return;
         }
         case 6: {
            ItemViewHolder holder = (ItemViewHolder)target;
            ProxyChainMemberAdapter adapter = (ProxyChainMemberAdapter)payload;
            int position = holder.getBindingAdapterPosition();
            if (position != -1) {
               TaggedHolder listener = adapter.listener;
               if (listener != null) {
                  ServerProxyChainActivity activity = (ServerProxyChainActivity)listener.target;
                  ProxyChainMemberAdapter memberAdapter = activity.memberAdapter;
                  if (memberAdapter == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("memberAdapter");
                     throw null;
                  }

                  // A chain must keep at least two members, so removal is refused, with a toast,
                  // when two or fewer are left.
                  if (memberAdapter.members.size() <= 2) {
                     ToastUtils.show(activity, R.string.server_proxy_chain_members_insufficient);
                  } else {
                     ProxyChainMemberAdapter currentAdapter = activity.memberAdapter;
                     if (currentAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("memberAdapter");
                        throw null;
                     }

                     ArrayList members = currentAdapter.members;
                     // The bounds check guards against a stale position. After removal the items
                     // that shifted are refreshed. For example, with 5 members and position 1, 4
                     // remain, so the range starts at 1 with a count of 3.
                     if (position >= 0 && position < members.size()) {
                        members.remove(position);
                        currentAdapter.notifyItemRemoved(position);
                        currentAdapter.notifyItemRangeChanged(position, members.size() - position);
                     }
                  }
               }
            }
            return;
         }
         case 7: {
            SubSettingHolder holder = (SubSettingHolder)target;
            SubscriptionItem item = (SubscriptionItem)payload;
            AlertDialogBuilder builder = new AlertDialogBuilder(holder.context);
            Object value = holder.options.getValue();
            // The options value must be a String array. It is copied into the item array that the
            // dialog lists, and a choice is handled by ActionListener mode 4 with the holder and
            // subscription.
            Collection collection = Arrays.asList((String[])value);
            CharSequence[] items = (CharSequence[])collection.toArray(new String[0]);
            ActionListener itemsListener = new ActionListener(4, holder, item);
            DialogParams params = builder.params;
            params.items = items;
            params.itemClickListener = itemsListener;
            builder.show();
            return;
         }
         default: {
            // Reached for any type not matched above. The payload Pair's first element is passed
            // on as the asset id.
            Context context = (UserAssetActivity)target;
            Pair entry = (Pair)payload;
            Intent intent = new Intent(context, UserAssetUrlActivity.class);
            intent.putExtra("assetId", (String)entry.getFirst());
            context.startActivity(intent);
            return;
         }
      }
   }
}
