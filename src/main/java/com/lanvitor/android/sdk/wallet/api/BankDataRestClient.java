/*
 * Looks up bank branch data in three steps, each a GET whose data requestObjectList parses into a
 * list of Option models. The steps are provinces for a bank, cities for a bank and province, and
 * sub-branches for a bank and city. One instance, created on first use, serves all calls, and
 * getInstance does not use its Context.
 */
package com.lanvitor.android.sdk.wallet.api;

import android.content.Context;

import com.lanvitor.android.sdk.wallet.api.model.Option;

import java.util.Map;

/**
 * Description: 银行信息接口
 */
public class BankDataRestClient extends AbstractRestClient {
    public static BankDataRestClient instance;


    public static BankDataRestClient getInstance(Context context) {
        if (null == instance) {
            instance = new BankDataRestClient();
        }
        return instance;
    }

    /**
     * Each %s is filled in order by String.format, e.g. bank code ABC and province 11 give
     * v1/banks/ABC/provinces/11/cities. No arrayName is passed, so the list is read from the key
     * named by the last segment: provinces, cities or subbranches.
     */
    public final String URL_PROVINCE_BY_BANK = "v1/banks/%s/provinces";
    public final String URL_CITY_BY_BANK_PROCINCE = "v1/banks/%s/provinces/%s/cities";
    public final String URL_BRANCH_BY_BANK_CITY = "v1/banks/%s/cities/%s/subbranches";

    public void getProvinceByBank(final Context context, String bankCode, ResponseCallBack callback) {
        String url = String.format(URL_PROVINCE_BY_BANK, bankCode);
        Map<String, Object> params = null;
        requestObjectList(context, METHOD_GET, url, params, Option.class, callback);
    }

    public void getCityByBankProvince(final Context context, String bankCode, String provinceCode, ResponseCallBack callback) {
        String url = String.format(URL_CITY_BY_BANK_PROCINCE, bankCode, provinceCode);
        Map<String, Object> params = null;
        requestObjectList(context, METHOD_GET, url, params, Option.class, callback);
    }

    public void getBranchByBankCity(final Context context, String bankCode, String cityCode, ResponseCallBack callback) {
        String url = String.format(URL_BRANCH_BY_BANK_CITY, bankCode, cityCode);
        Map<String, Object> params = null;
        requestObjectList(context, METHOD_GET, url, params, Option.class, callback);
    }

    @Override
    public String getBaseUrl() {
        // This value has no trailing slash; the base constructor appends one before building
        // Retrofit.
        return "https://bank.example/api";

    }
}
