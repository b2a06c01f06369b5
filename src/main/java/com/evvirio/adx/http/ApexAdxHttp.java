/*
 * Posts a parameter map to the config endpoint and, when the reply is coded 200 with data, stores
 * each returned ad strategy in the given storage under its own ads id. The request runs
 * asynchronously through OkHttpUtils, so storage is filled later on the callback thread, and every
 * failure is only logged.
 */
package com.evvirio.adx.http;

import com.evvirio.adx.ApexAdxStorage;
import com.evvirio.adx.ApexAdxStringBuilder;
import com.evvirio.adx.domain.ApexAdxDto;
import com.evvirio.adx.domain.RespBaseDto;
import com.evvirio.adx.utils.ApexAdxLog;

import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.Call;

public class ApexAdxHttp {
    public final static String URL_CONFIG = "https://api.example/appApi/app/free/ads/v2/conf";

    /**
     * 获取配置信息
     * key: adsId
     */
    public static void queryConfig(ApexAdxStorage storage, Map<String, Object> params) {
        // Returns at once; the outcome arrives later in onSuccess or onError.
        OkHttpUtils.getInstance().post(URL_CONFIG, params, new OkHttpUtils.Callback() {
            @Override
            public void onError(Call call, int errorCode, String msg) {
                ApexAdxLog.e("#######get config onError: " + msg);
            }

            @Override
            public void onSuccess(Call call, String body) {
                try {
                    Gson gson = new Gson();
                    RespBaseDto respBaseDto = (RespBaseDto) gson.fromJson(body, TypeToken.get(RespBaseDto.class));
                    // Both the envelope code 200 and non-null data are required; any other reply
                    // is dropped without a log line.
                    if (respBaseDto.getCode() == 200 && respBaseDto.getData() != null) {
                        // The untyped data field is turned back into JSON so it can be parsed
                        // again with the list element type.
                        String json2 = gson.toJson(respBaseDto.getData());
                        List<ApexAdxDto> adxDtos = (List<ApexAdxDto>) gson.fromJson(json2, TypeToken.get(new TypeToken<List<ApexAdxDto>>() {
                        }.getType()));
                        if (adxDtos != null && !adxDtos.isEmpty()) {
                            ApexAdxLog.d("#######get data 2222");
                            for (ApexAdxDto dto : adxDtos) {
                                storage.addStrategyDtos(dto.getAdsId(), dto);
                                ApexAdxLog.d("#######ApexAdxDto.AdsId");
                            }
                        }
                    }
                } catch (Throwable e) {
                    ApexAdxLog.e(ApexAdxStringBuilder.create("#######get json onError: ").append(e.getMessage()).toString());
                }
            }
        });
    }

}
