/*
 * Fetches account settings for the current doctor id and, on success, stores the password, url,
 * port and account from the result in the cache under four keys. The result is dropped when it is
 * null or its password is empty, which leaves any earlier cached values in place.
 */
package com.telbelix.loginp;

import android.text.TextUtils;

import com.Configs;
import com.bean.HuaweiBean;
import com.evmelor.doctor.R;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.Cache;
import com.ralvoro.net.Task;

public class GetHuaweiIdP extends BaseP<BaseV> {
    public GetHuaweiIdP(BaseV mBaseV) {
        super(mBaseV);
    }

    @Override
    protected void onSuccess(Object data) {
        HuaweiBean huaweiBean = ((HuaweiBean) data);
        if (huaweiBean == null || TextUtils.isEmpty(huaweiBean.password)) {
            return;
        }
        Cache.create().edit()
                .putString("hwpassword", huaweiBean.password)
                .putString("hwurl", huaweiBean.url)
                .putString("hwport", huaweiBean.port)
                .putString("hwuser", huaweiBean.account)
                .commit();
    }

    @Override
    public void start(Object... objects) {
        id = Task.create().setRes(R.array.A131, Configs.getDoctorId()).setClazz(HuaweiBean.class).setCache().start();
    }
}
