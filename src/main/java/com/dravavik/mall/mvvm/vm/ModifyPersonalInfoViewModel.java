/*
 * Sends edited personal details and uploads avatar files, each through its own API and callback,
 * and publishes each outcome as a ModelResult on a separate LiveData field. Each field keeps only
 * the latest response.
 */
package com.dravavik.mall.mvvm.vm;

import androidx.lifecycle.MutableLiveData;

import com.dravavik.mall.bean.massage.CustomerEntity;
import com.dravavik.mall.bean.massage.FileUrlEntity;
import com.dravavik.mall.mvvm.view.ServerErrorCallback;
import com.dravavik.mall.api.CustApi;
import com.dravavik.mall.api.UploadApi;
import com.dravavik.mall.f.a.call.ModelResult;
import com.dravavik.mall.util.ResponseCallback2;

import java.io.File;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class ModifyPersonalInfoViewModel extends BaseViewModel {
    public final MutableLiveData<ModelResult<CustomerEntity>> personalInfoData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<FileUrlEntity>> uploadResultData = new MutableLiveData<>();
    public MutableLiveData<ModelResult<Object>> updateResultData = new MutableLiveData<>();

    /**
     * Posts member info, already serialised to JSON by the caller, through
     * CustApi.fetchUserCredit. The ServerErrorCallback reports server-side errors apart from other
     * failures. Server errors publish the Integer serverCode as the value together with an error,
     * while other failures publish null data. Observers must therefore check the error first and
     * must not assume the value is the response type.
     */
    public void updatePersonalInfo(String jsonMemberInfo) {
        CustApi custApi = getApi(CustApi.class);
        ServerErrorCallback<Object> responseCallback2 = new ServerErrorCallback<Object>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                updateResultData.setValue(new ModelResult<Object>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onResponse(Object res, int status) {
                updateResultData.setValue(new ModelResult<Object>(res, null));
            }

            @Override
            public void onServerError(Request request, Call call, Exception ex, int status, int serverCode) {
                updateResultData.setValue(new ModelResult<Object>(serverCode, new Throwable(ex.getMessage())));
            }
        };
        custApi.fetchUserCredit(jsonMemberInfo, responseCallback2);
    }

    /**
     * Uploads the given map of files together with entityInfo and classId through
     * UploadApi.upload. Success puts a FileUrlEntity in uploadResultData, and failure puts null
     * data with the exception's message.
     */
    public void uploadAvatar(String entityInfo, int classId, Map<String, File> files) {
        UploadApi uploadApi = getApi(UploadApi.class);
        ResponseCallback2<FileUrlEntity> responseCallback2 = new ResponseCallback2<FileUrlEntity>() {
            @Override
            public void onError(Request request, Call call, Exception ex, int status) {
                uploadResultData.setValue(new ModelResult<FileUrlEntity>(null, new Throwable(ex.getMessage())));
            }

            @Override
            public void onResponse(FileUrlEntity fileUrlEntity, int status) {
                uploadResultData.setValue(new ModelResult<FileUrlEntity>(fileUrlEntity, null));
            }
        };
        uploadApi.upload(entityInfo, classId, files, responseCallback2);
    }
}
