/*
 * Volley POST request that sends a string map as form parameters and parses the reply body into a
 * JSONObject. Before the listener sees the reply, the body is read as BaseReturn. Code 101 or 102,
 * or code 32 with the exact missing-token message, opens the login screen instead of notifying the
 * listener. Retries are always disabled with a 5-second timeout, whatever policy a caller passes.
 */
package com.telderix.qmsales.network;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.telderix.qmsales.activity.login.LoginActivity;
import com.telderix.qmsales.application.App;
import com.telderix.qmsales.entity.BaseReturn;
import com.telderix.qmsales.utils.LogUtil;
import com.telderix.qmsales.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalPostRequest extends Request<JSONObject> {
	
	private static String TAG="NormalPostRequest";
	private Response.Listener<JSONObject> mListener;
	private Map<String, String> mMap;

	/**
	 * The map is kept by reference and returned from getParams, and Volley form-encodes it as the
	 * body. If it is null, Volley sends no body.
	 */
	public NormalPostRequest(String url, Response.Listener<JSONObject> listener,Response.ErrorListener errorListener, Map<String, String> map) {
		
		super(Method.POST, url, errorListener);
		mListener = listener;
		mMap = map;
		LogUtil.i(TAG,"url is:"+url);
		LogUtil.i(TAG,map);
		
	}

	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mMap;
	}
	
	@Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response parsed;
        try {
            // The charset comes from the Content-Type header, and Volley's default is used when
            // the header names none.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtil.i(TAG, "response:" + jsonString);
            // A body that is not a JSON object, such as an array or empty text, throws
            // JSONException and ends up as a ParseError for the error listener.
            parsed = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG,"UnsupportedEncodingException:"+e.getMessage());
            parsed = Response.error(new ParseError(e));
        } catch (JSONException je){
            LogUtil.e(TAG,"JSONException:"+je.getMessage());
            parsed = Response.error(new ParseError(je));
        }
        return parsed;
    }

    @Override
	protected void deliverResponse(JSONObject response) {
		 // Volley calls this on its delivery thread, by default the main thread, which the Toast
		 // and startActivity calls below rely on.
		 handleErrorResponse(response);
	}

    // 101/102 或缺少accessToken时跳转登录页，其余交给监听者
    private void handleErrorResponse(JSONObject response){
        // The JSON is serialized back to text and parsed again by Gson only to read the code and
        // message fields.
        BaseReturn baseReutrn=new Gson().fromJson(response.toString(),BaseReturn.class);
        // Example: code "101" shows the message, starts LoginActivity and never calls mListener.
        // NEW_TASK is required because the start comes from the application context rather than an
        // activity.
        if(baseReutrn!=null && StringUtil.isNotEmpty(baseReutrn.getCode()) && (baseReutrn.getCode().equals("102") || baseReutrn.getCode().equals("101"))){
            Toast.makeText(App.getAppContext(),baseReutrn.getMessage(),Toast.LENGTH_LONG).show();
            Intent intent=new Intent(App.getAppContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            App.getAppContext().startActivity(intent);
        }else if(baseReutrn!=null && StringUtil.isNotEmpty(baseReutrn.getCode()) && baseReutrn.getCode().equals("32") && "缺少accessToken参数！".equals(baseReutrn.getMessage())){//缺少accessToken参数！
            Toast.makeText(App.getAppContext(),baseReutrn.getMessage(),Toast.LENGTH_LONG).show();
            Intent intent=new Intent(App.getAppContext(), LoginActivity.class);
            intent.putExtra("isAutoLogin",true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            App.getAppContext().startActivity(intent);
        }else{
            // Every other code, including other error codes and a missing code, reaches the
            // listener unchanged.
            mListener.onResponse(response);
        }
    }


    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // The incoming policy is discarded and replaced with a 5000 ms timeout, 0 retries and a
        // 1.0 backoff, so each request gets one attempt. Volley's Request constructor calls this
        // method too, so the policy holds from construction.
        retryPolicy= new DefaultRetryPolicy(5 * 1000, 0, 1.0f);
        return super.setRetryPolicy(retryPolicy);
    }
}
