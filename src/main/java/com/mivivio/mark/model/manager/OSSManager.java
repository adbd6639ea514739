/*
 * Wraps an OSS client for one user: existence checks, uploads with an optional server callback,
 * public and time-limited URLs, and downloads to a local file. The bucket name is static state
 * shared by every instance. The constructor sets it when given a non-empty name, and both the
 * endpoint choice and the credential provider read it, so a bucket must be set before any manager
 * is built or an IllegalArgumentException is thrown. Credentials come from the nested STSGetter,
 * which the SDK asks for temporary tokens that it fetches through NetManager.
 */
package com.mivivio.mark.model.manager;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.FileUtils;
import com.mivivio.mark.model.entity.UserInfo;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * OSS操作类(阿里url不能以/开头)
 *
 */
public class OSSManager {
	/**
	 * Shared by all instances: the last non-empty name passed to the constructor or to init wins
	 * for every manager that later reads it.
	 */
	private static String bucket = null;
	/** Set from the application's setting; null keeps the endpoint of the bucket. */
	public static String endpoint = null;

	private OSSClient ossClient;

	/**
	 * init must run before getEndpoint and getCredentialProvider because both read the static
	 * bucket. A null or empty name keeps whatever bucket was set before.
	 */
	private OSSManager(UserInfo userInfo, String bucketName) {
		if(bucketName!=null && !bucketName.equals("")){
			init(bucketName);
		}
		String endPoint = getEndpoint();
		OSSCredentialProvider provider = getCredentialProvider(userInfo);
		ClientConfiguration conf = getOSSClientConf();
		ossClient = new OSSClient(CommUtils.getContext(), endPoint, provider, conf);
	}

	/**
	 * Builds a new manager and a new OSSClient on every call; nothing is cached.
	 */
	public static OSSManager getInstance(UserInfo userInfo, String bucketName){
		return new OSSManager(userInfo, bucketName);
	}

	public static void init(String bucketName){
		bucket = bucketName;
	}


	private static String getBucketName() {
		String bucketName = null;
		if (bucket != null) {
			bucketName = bucket;
		} else {
			// Reached when neither init nor a non-empty constructor argument has set a bucket.
			throw new IllegalArgumentException("bucket should be init");
		}
		return bucketName;
	}

	private static String getEndpoint() {
		// A static override wins over the name-based choice. Otherwise every listed name except
		// the first resolves to the same endpoint as the default branch.
		if (endpoint != null) return endpoint;
		String endPoint = null;
		String name = getBucketName();
		switch (name) {
			case "anybeen-test":
				endPoint = "https://oss-cn-shanghai.aliyuncs.com";// 阿里云endpoint
				break;
			case "mivivio-box":
				endPoint = "https://oss-cn-hangzhou.aliyuncs.com";//阿里云endpoint
				break;
			case "mivivio-storage1":
				endPoint = "https://oss-cn-hangzhou.aliyuncs.com";//阿里云endpoint
				break;
			case "mivivio-security":
				endPoint = "https://oss-cn-hangzhou.aliyuncs.com";
				break;
			default:
				endPoint = "https://oss-cn-hangzhou.aliyuncs.com";
				break;
		}
		return endPoint;
	}

	private static ClientConfiguration getOSSClientConf() {
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
		conf.setSocketTimeout(15 * 1000); // socket超时15秒
		conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
		conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

		return conf;
	}

	/**
	 * The provider captures the bucket name current at construction, so a later init does not
	 * change which bucket its tokens are requested for.
	 */
	private static OSSCredentialProvider getCredentialProvider(UserInfo userInfo) {
		String bucket = getBucketName();
		OSSCredentialProvider credentialProvider = new STSGetter(userInfo, bucket);
		return credentialProvider;
	}

	/**
	 * 检查object是否存在
	 * @param objeckName
	 * @return true图片存在 false不存在/异常
	 */
	public Boolean doesObjectExist(String objeckName){
		// Both exception types are swallowed, so false means either "not found" or "the check
		// failed".
		try{
			boolean exist = ossClient.doesObjectExist(getBucketName(), objeckName);
			if(exist){
				Log.d("doesObjectExist","object exist.");
				return true;
			}else {
				Log.d("doesObjectExist","object does not exist.");
				return false;
			}
		}catch (ClientException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 上传同步到oss
	 * @param objeckName
     * @param path
     * @param callbackUrl
	 */
	public Boolean uploadImage(String objeckName, String path, final String callbackUrl) {
		// 构造上传请求。
		PutObjectRequest put = new PutObjectRequest(getBucketName(), objeckName, path);
		// The callback parameters are attached only when a URL is given. The service fills the
		// ${object} variable in the body with the uploaded object's key.
		if(callbackUrl != null) {
			put.setCallbackParam(new HashMap<String, String>() {
				{
					put("callbackUrl", callbackUrl);
					put("callbackBody", "filename=${object}");
				}
			});
		}

		try {
			// Only status 200 counts as success. Any exception, including a failed callback, ends
			// as false.
			if(ossClient.putObject(put).getStatusCode()==200) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public String presignPublicObjectURL(String objectKey) {
		return ossClient.presignPublicObjectURL(getBucketName(), objectKey);
	}

	/**
	 * Uses the client and bucket passed in, not this manager's. The link is valid for 30*60 = 1800
	 * seconds, and a ClientException yields an empty string.
	 */
	public String presignConstrainedObjectURL(OSSClient ossClient, String bucketName, String objeckName) {
		String privateUrl = "";
		try {
			privateUrl = ossClient.presignConstrainedObjectURL(bucketName, objeckName, 30 * 60);
		} catch (ClientException e) {
		}
		return privateUrl;
	}

	/**
	 * 从oss中拉取图片
	 * @param object oss object
	 * @param toPath 要写入的本地文件路径
	 * @return true 操作成功
	 */
	public Boolean GetImage(String object, String toPath){
		// A null or empty key returns false before any request is made.
		if(object==null || object.equals("")){
			Log.w("AsyncGetImage", "ObjectNull");
			return false;
		}

		String objectName = object;
		// Removes only one leading slash, e.g. "/a/b.jpg" becomes "a/b.jpg", while "//a.jpg"
		// becomes "/a.jpg".
		if(objectName.startsWith("/")){
			objectName = objectName.replaceFirst("/","");
		}
		// 构造下载文件请求
		GetObjectRequest get = new GetObjectRequest(getBucketName(), objectName);
		try {
			GetObjectResult getResult = ossClient.getObject(get);
			//同步执行下载请求
			if(getResult.getStatusCode()==200) {
				InputStream in = getResult.getObjectContent();
				File desFile = new File(toPath);
				// Success requires status 200 and a non-null result from saveStreamToFile. Every
				// other path, including exceptions, returns false.
				if(FileUtils.saveStreamToFile(in, desFile)!=null) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The SDK calls getFederationToken when it needs credentials. The token is built from a JSON
	 * response for this user and bucket.
	 */
	public static class STSGetter extends OSSFederationCredentialProvider {

		private UserInfo userInfo;
		private String bucket;

		public STSGetter(UserInfo userInfo, String bucket) {
			this.userInfo = userInfo;
			this.bucket = bucket;
		}

		@Override
		public OSSFederationToken getFederationToken() {
			try {
				String response = NetManager.getSTSToken(userInfo, bucket);
				// A null response returns null. A missing key makes getString throw, which is
				// caught and also yields null.
				if (response != null) {
					// 解析json，返回STSToken
					JSONObject objs = new JSONObject(response);
					String ak = objs.getString("AccessKeyId");
					String sk = objs.getString("AccessKeySecret");
					String token = objs.getString("SecurityToken");
					String expiration = objs.getString("Expiration");
					return new OSSFederationToken(ak, sk, token, expiration);
				}
				return null;
			} catch (Exception e) {
				Log.e("GetSTSTokenFail", e.toString());
				e.printStackTrace();
			}
			return null;
		}
	}
}
