/*
 * A Callable whose type field picks one of five background tasks, with the five Object fields
 * holding that task's arguments in a fixed order. Type 0 shows a splash ad when the AdManager
 * grants the request and otherwise reports false to the completion. Type 1 builds a field-by-field
 * filtered JSON record of an ad event and passes it to the validator's logger. Type 2 loads the
 * profile store and checks one profile, returning an error string or null. Type 3 dispatches a VPN
 * operation when a condition holds, type 4 confirms a pending VPN start, and any other type starts
 * a VPN session and records its start state.
 */
package unnamed;

import android.app.Service;
import android.content.Context;
import android.widget.FrameLayout;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.ui.MainActivity;
import com.windmill.sdk.WindMillAdRequest;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.AdInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

public final class BackgroundTaskCallable implements Callable {
    /**
     * Selects the task in call(); values 0 to 4 each have a branch, and anything else runs the
     * session-start task.
     */
    public final int type;
    /**
     * The meaning of these five arguments depends on type; call() casts them without checks, so a
     * mismatched argument throws ClassCastException there.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;


    public BackgroundTaskCallable(
            Object first, Object second, Object third, Object fourth, Object fifth, int i) {
        this.type = i;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final Object call() {
        switch (this.type) {
            case 0: {
                AdManager adManager = (AdManager) this.first;
                MainActivity mainActivity = (MainActivity) this.second;
                FrameLayout frameLayout = (FrameLayout) this.third;
                Function0 operation = (Function0) this.fourth;
                ActivityObserver completion = (ActivityObserver) this.fifth;
                try {
                    // On success the splash ad becomes the manager's current ad and is shown, and
                    // the method returns without calling the completion here, because the
                    // completion was handed to SplashAd.
                    if (adManager.tryConsumeRequest(mainActivity, "splash", adManager.config.splash, true)) {
                        SplashAd splashAd = new SplashAd(adManager, mainActivity, frameLayout, adManager.config.splash, operation, completion);
                        adManager.currentAd = splashAd;
                        splashAd.doShow();
                        return Unit.INSTANCE;
                    }
                } catch (Throwable th) {
                    // a failure while preparing the ad is reported as "not shown" below
                }
                try {
                    // This is reached when the request is refused or when preparing the ad throws;
                    // in both cases the completion receives FALSE.
                    completion.invoke(Boolean.FALSE);
                } catch (Throwable th) {
                    // errors from the completion callback are ignored
                }
                return Unit.INSTANCE;
            }
            case 1: {
                AdLoader loader = (AdLoader) this.first;
                String stage = (String) this.second;
                AdInfo adInfo = (AdInfo) this.third;
                WindMillError adError = (WindMillError) this.fourth;
                WMAdapterError adapterError = (WMAdapterError) this.fifth;
                AdEventValidator validator = loader.validator;
                String placementId = loader.placement.placementId;
                String loadId = null;
                // A blank load id from the ad info counts as missing.
                if (adInfo != null && (loadId = adInfo.getLoadId()) != null && StringUtils.isBlank(loadId)) {
                    loadId = null;
                }
                // When the ad info has no usable load id, the load id of the loader's last request
                // is used instead.
                if (loadId == null) {
                    WindMillAdRequest windMillAdRequest = loader.request;
                    loadId = windMillAdRequest == null ? null : windMillAdRequest.getLoadId();
                }
                Number networkId = adInfo == null ? null : adInfo.getNetworkId();
                String networkName = adInfo == null ? null : adInfo.getNetworkName();
                Regex appIdPattern = AdEventValidator.idPattern;
                String networkOptions = adInfo == null ? null : adInfo.netWorkOptions;
                // the network app id is read from the "appId" entry of the options JSON
                String networkAppId = null;
                try {
                    // The options text is parsed only when it is not blank and has at most 65536
                    // characters. Text that is not a JSON object makes getAsJsonObject throw, and
                    // the catch below then leaves networkAppId null.
                    if (networkOptions != null && !StringUtils.isBlank(networkOptions) && networkOptions.length() <= 65536) {
                        JsonElement appIdNode = JsonParser.parseString(networkOptions).getAsJsonObject().get("appId");
                        // Only a string appId that also matches idPattern is kept; a numeric appId
                        // is ignored.
                        if (appIdNode instanceof JsonPrimitive && appIdNode.getAsJsonPrimitive().isString()) {
                            String appId = appIdNode.getAsString();
                            if (appId != null && appIdPattern.matches(appId)) {
                                networkAppId = appId;
                            }
                        }
                    }
                } catch (Throwable th) {
                    networkAppId = null;
                }
                String networkPlacementId = adInfo == null ? null : adInfo.getNetworkPlacementId();
                Number adType = adInfo == null ? null : adInfo.getAdType();
                Number networkAdType = adInfo == null ? null : Integer.valueOf(adInfo.getNetwork_adType());
                Number sdkErrCode = adError == null ? null : adError.getErrorCode();
                Number adapterErrCode = adapterError == null ? null : adapterError.getErrorCode();
                String externalErrorCode = adapterError == null ? null : adapterError.getExternalErrorCode();
                // The adapter's message is preferred, and the SDK error message is used only when
                // the adapter gives none.
                String message = adapterError == null ? null : adapterError.getMessage();
                if (message == null) {
                    message = adError == null ? null : adError.getMessage();
                }
                Regex idPattern = AdEventValidator.idPattern;
                try {
                    // An event whose stage is not in allowedStages is not logged at all. For an
                    // allowed stage, each other field is added only when it passes its own pattern
                    // or range, so a bad field is left out but the record is still logged.
                    if (AdEventValidator.allowedStages.contains(stage)) {
                        JsonObject json = new JsonObject();
                        json.addProperty("stage", stage);
                        if (placementId != null && idPattern.matches(placementId)) {
                            json.addProperty("placement_id", placementId);
                        }
                        if (loadId != null && AdEventValidator.loadIdPattern.matches(loadId)) {
                            json.addProperty("load_id", loadId);
                        }
                        // Negative network ids are left out.
                        if (networkId != null && networkId.intValue() >= 0) {
                            json.addProperty("network_id", networkId.intValue());
                        }
                        if (networkName != null && AdEventValidator.networkNamePattern.matches(networkName)) {
                            json.addProperty("network_name", networkName);
                        }
                        if (networkAppId != null && idPattern.matches(networkAppId)) {
                            json.addProperty("network_app_id", networkAppId);
                        }
                        if (networkPlacementId != null && idPattern.matches(networkPlacementId)) {
                            json.addProperty("network_placement_id", networkPlacementId);
                        }
                        // Ad types are kept only in the range 0 to 100; for example, 101 or -1 is
                        // left out.
                        if (adType != null && adType.intValue() >= 0 && adType.intValue() < 101) {
                            json.addProperty("ad_type", adType.intValue());
                        }
                        if (networkAdType != null && networkAdType.intValue() >= 0 && networkAdType.intValue() < 101) {
                            json.addProperty("network_ad_type", networkAdType.intValue());
                        }
                        // Both numeric error codes are added whenever present, with no range
                        // check.
                        if (sdkErrCode != null) {
                            json.addProperty("sdk_error_code", sdkErrCode.intValue());
                        }
                        if (adapterErrCode != null) {
                            json.addProperty("adapter_error_code", adapterErrCode.intValue());
                        }
                        if (externalErrorCode != null && AdEventValidator.errorCodePattern.matches(externalErrorCode)) {
                            json.addProperty("external_error_code", externalErrorCode);
                        }
                        // Business codes are the matches of businessCodePattern in the message
                        // after StringUtils.take with a limit of 8192. An empty string is used
                        // when there is no message.
                        Sequence matches = AdEventValidator.businessCodePattern.findAll(
                                StringUtils.take(8192, message == null ? "" : message), 0);
                        Sequence mapped = SequencesKt.map(matches, (Function1<MatchResult, String>) MatchResult::getValue);
                        // distinct keeps the first occurrence of each code in order, so matches A,
                        // B, A become A, B.
                        Iterator iterator = SequencesKt.distinct(mapped).iterator();
                        List businessCodes;
                        // None, one and several codes are built as an empty list, a single-element
                        // list and an ArrayList respectively; only the contents matter afterwards.
                        if (!iterator.hasNext()) {
                            businessCodes = CollectionsKt.emptyList();
                        } else {
                            Object firstCode = iterator.next();
                            if (!iterator.hasNext()) {
                                businessCodes = ListUtils.listOf(firstCode);
                            } else {
                                ArrayList codeList = new ArrayList<>();
                                codeList.add(firstCode);
                                while (iterator.hasNext()) {
                                    codeList.add(iterator.next());
                                }
                                businessCodes = codeList;
                            }
                        }
                        // The business_codes key is added only when at least one code was found.
                        if (!businessCodes.isEmpty()) {
                            JsonArray codes = new JsonArray();
                            for (Object code : businessCodes) {
                                codes.add((String) code);
                            }
                            json.add("business_codes", codes);
                        }
                        // The logger receives the text "banner_source=" followed by the compact
                        // JSON, for example banner_source={"stage":...,"placement_id":...}.
                        validator.logger.invoke("banner_source=" + json);
                    }
                } catch (Throwable th) {
                    // errors while logging are ignored
                }
                return Unit.INSTANCE;
            }
            case 2: {
                ClickCallback isActive = (ClickCallback) this.first;
                BooleanFlag cancel = (BooleanFlag) this.second;
                Context context = (Context) this.third;
                ResultHolder storeState = (ResultHolder) this.fourth;
                String guid = (String) this.fifth;
                // A null isActive means the task cannot be cancelled. If it returns false, the
                // cancel flag is set and the task returns null without loading anything.
                if (isActive != null && !(Boolean) isActive.get()) {
                    cancel.value = true;
                } else {
                    ProfileStore profileStorage = ProfileStoreLoader.load();
                    // A store that fails to load is reported with the same invalid-config message
                    // as a missing or invalid profile.
                    if (profileStorage == null) {
                        return context.getString(R.string.toast_config_file_invalid);
                    }
                    // The loaded store is handed to the caller before the profile lookup, so the
                    // caller gets it even when the profile check fails.
                    storeState.value = profileStorage;
                    ProfileItem profileItem = profileStorage.getProfile(guid);
                    // Cancellation is checked again after the load, so a cancel that happens
                    // during loading is still noticed.
                    if (isActive != null && !(Boolean) isActive.get()) {
                        cancel.value = true;
                    } else {
                        if (profileItem == null) {
                            return context.getString(R.string.toast_config_file_invalid);
                        }
                        AppConfigHandler handler = AppConfigHandler.INSTANCE;
                        if (!AppConfigHandler.isValidProfile(guid)) {
                            return context.getString(R.string.toast_config_file_invalid);
                        }
                    }
                }
                // Null means either that the profile passed or that the task was cancelled; the
                // caller tells these apart through cancel.value.
                return null;
            }
            case 3: {
                ClickCallback condition = (ClickCallback) this.first;
                Context context = (Context) this.second;
                String operation = (String) this.third;
                String tag = (String) this.fourth;
                String guid = (String) this.fifth;
                // The operation is dispatched only when the condition returns true; either way the
                // task returns Unit.
                if ((Boolean) condition.get()) {
                    VpnSessionManager.INSTANCE.dispatch(context, operation, tag, guid, null);
                }
                return Unit.INSTANCE;
            }
            case 4: {
                StartResult detail = StartResult.SUCCESS;
                ServiceController serviceController = (ServiceController) this.first;
                Service service = (Service) this.second;
                String oldGuid = (String) this.third;
                String tag = (String) this.fourth;
                ArrayList started = (ArrayList) this.fifth;
                boolean result = false;
                VpnSessionManager clock = VpnSessionManager.INSTANCE;
                // The task returns true only when all the gates below pass.
                if (VpnSessionManager.isStartedWithSameContext(serviceController)) {
                    Object lock = LocalProxyManager.stateLock;
                    if (LocalProxyManager.bindRunningState(service, oldGuid)) {
                        // The && chain short-circuits, so the daemon state is set only when the
                        // stored-value check passes, and the start outcome is recorded only when
                        // that also succeeds.
                        if (AppConfigHandler.isStoredValue("running_server_guid", oldGuid)
                                && VpnSessionManager.setDaemonState(VpnRunState.RUNNING)
                                && VpnSessionManager.setStartOutcomeIfPending(tag, oldGuid, detail)) {
                            // The entries returned for oldGuid, minus the one equal to tag (which
                            // is already handled above), each receive the same SUCCESS outcome if
                            // theirs is still pending. Those that were updated are appended to the
                            // caller's started list.
                            List currentGuids = (List) ProfileCache.runLocked(new SubscriptionOperation(oldGuid, 10));
                            ArrayList otherGuids = new ArrayList<>();
                            for (Object item : currentGuids) {
                                if (!CoreUtils.areEqual((String) item, tag)) {
                                    otherGuids.add(item);
                                }
                            }
                            for (Object item : otherGuids) {
                                if (VpnSessionManager.setStartOutcomeIfPending((String) item, oldGuid, detail)) {
                                    started.add(item);
                                }
                            }
                            result = true;
                        }
                    }
                }
                return result;
            }
            default: {
                String token = (String) this.first;
                String guid = (String) this.second;
                Class serviceClass = (Class) this.third;
                ClickCallback predicate = (ClickCallback) this.fourth;
                RestartSession session = (RestartSession) this.fifth;
                VpnSessionManager clock = VpnSessionManager.INSTANCE;
                // A non-null result means the start went ahead, and only then are the static start
                // fields recorded.
                Long result = VpnSessionManager.start(token, guid, serviceClass, predicate, session, 8);
                if (result != null) {
                    VpnSessionManager.starting = true;
                    // Both timestamps come from separate currentTimeMillis calls, so they can
                    // differ by a millisecond.
                    VpnSessionManager.startStartedAt = System.currentTimeMillis();
                    VpnSessionManager.startToken = token;
                    VpnSessionManager.startGuid = guid;
                    VpnSessionManager.startRequestedAt = System.currentTimeMillis();
                    // The notification flag is reset so the new start gets its own notification
                    // handling.
                    VpnSessionManager.notificationFinalized = false;
                }
                // The caller receives the Long from start, or null when it did not start.
                return result;
            }
        }
    }
}
