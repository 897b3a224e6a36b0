/*
 * Performs HTTP calls against a JSON web API and a file endpoint, returning parsed JSON, a
 * downloaded file or a user-facing error message. Every request starts in getClient, which opens
 * the connection with optional Basic auth, a 5-second connect timeout and caching off. The caller
 * then adds headers and timeouts, connects, checks for one specific success status and reads the
 * body through getResponseContent. A non-success status goes through getErrorContent, which
 * prefers a JSON "Message" field over the raw error body and falls back to defaultErrorMessage.
 * Except in getObject, caught exceptions become fixed bilingual messages by type, and the
 * AsyncTask subclasses report to a listener before and after the background work.
 */
package com.miralio.premiumtaxi.syncabdata;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIManager {
	
	/**
	 * Returned when a JSONException is caught, meaning a successful response body could not be
	 * parsed as the expected JSON type.
	 */
	private static final String jsonErrorMessage = "處理現時無法完成！\r\n\r\n可能是系統出現問題, 請於稍後再試！\r\n\r\n"
			+ "Request cannot complete at the moment!\r\n\r\nIt might be some problem on the server, please try again later!";
	/**
	 * Returned on read timeouts for POST, PUT, DELETE and file upload. The server may already have
	 * applied the change before the timeout, so the text warns that the request may be complete.
	 */
	private static final String socketPOSTErrorMessage = "Opps! 現時無法確認資料！ 可能是網絡或系統繁忙所致！\r\n**請注意: 處理可能已經完成！ 請於稍後查核後再試！**\r\n\r\n"
			+ "Opps! No response from Server at the moment, It may be cause by Network or Server Busy!\r\n**Please Note: Request may be completed! Please Check and try again later!**";
	/**
	 * Returned on read timeouts for GET requests, where repeating the request has no side effect.
	 */
	private static final String socketErrorMessage = "伺服器現時沒有回應！\r\n可能是系統繁忙，請於稍後再試！\r\n\r\n"
			+ "No response from Server at the moment, Please try again later!";
	/**
	 * Returned for any other IOException. Its catch comes after the MalformedURLException and
	 * SocketTimeoutException catches because both are IOException subclasses and would otherwise
	 * never be reached.
	 */
	private static final String ioErrorMessage = "伺服器現時無法正確連接！\r\n可能是網絡出現問題，建議到網絡訊號穩定的地方再試！\r\n\r\n"
			+ "Fail to connect Server at the moment, Please try again later!";
	/**
	 * Returned when new URL(...) in getClient throws MalformedURLException.
	 */
	private static final String urlErrorMessage = "伺服器位置不正確！\r\n請聯絡管理人員！\r\n\r\n"
			+ "Fail to connect Server at the moment, Please try again later!";
	/**
	 * Fallback for a non-success status with no usable error body, and for unexpected exceptions
	 * caught by the final catch (Exception) blocks.
	 */
	private static final String defaultErrorMessage = "Opps! 系統出現問題. 請於稍後再試！\r\n" + "Opps! There is an error occurred. Please try again later!";

	/**
	 * Connect timeout in milliseconds, applied to every connection by getClient.
	 */
	private static final int CONNECTION_TIMEOUT = 5000;
	/**
	 * Read timeout in milliseconds. It is not set in getClient; each JSON request sets it itself,
	 * and the two file tasks do not set it.
	 */
	private static final int SOCKET_TIMEOUT = 16000;
	/**
	 * Holds the most recently opened connection. Every getClient call overwrites it, so callers
	 * work only with the returned reference.
	 */
	private static HttpURLConnection mConnection;

	/**
	 * Result of the synchronous GetJSONArrayTask method. isSuccess becomes true only after an HTTP
	 * 200 whose body parsed as a JSONArray; otherwise errorMessage carries the reason.
	 */
	public static class Response {
		public boolean isSuccess = false;
		public JSONObject object;
		public JSONArray array;
		public String errorMessage = "";
	}

	/**
	 * Creates but does not connect the connection, so callers can still add headers, output mode
	 * and timeouts before connect(). A null or empty authString sends no Authorization header.
	 * Otherwise its bytes are Base64-encoded with NO_WRAP so no newline breaks the header; for
	 * example "a:b" becomes "Basic YTpi". An unsupported requestMethod makes setRequestMethod
	 * throw ProtocolException, an IOException.
	 */
	private static synchronized HttpURLConnection getClient(String url, String requestMethod, String authString) throws IOException {
		mConnection = (HttpURLConnection) new URL(url).openConnection();
		if (authString != null && !authString.equals("")) {
			byte[] auth = authString.getBytes();
			String encoded = Base64.encodeToString(auth, Base64.NO_WRAP);
			String token = "Basic " + encoded;
			mConnection.setRequestProperty("Authorization", token);
		}
		mConnection.setConnectTimeout(CONNECTION_TIMEOUT);
		mConnection.setUseCaches(false);
		mConnection.setDoInput(true);
		mConnection.setRequestMethod(requestMethod);
		return mConnection;
	}
	
	/**
	 * Reads the whole stream line by line and joins the lines with no separator, so a body of
	 * "a\nb" returns "ab"; JSON is unaffected. A null stream returns null, which lets callers pass
	 * getErrorStream() directly when no error body exists.
	 */
	private static String getResponseContent(InputStream is) throws IOException {
		if (is == null)
			return null;
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line;
		while ((line = reader.readLine()) != null) {
			builder.append(line);
		}
		return builder.toString();
	}

	/**
	 * Reduces an error body to one message. For {"Message":"Not found"} it returns "Not found". A
	 * non-JSON body, a missing "Message" key (getString throws JSONException, caught here) or an
	 * empty message returns the raw body text. A null stream returns null, and callers then keep
	 * defaultErrorMessage.
	 */
	private static String getErrorContent(InputStream is) throws IOException {
		String result = getResponseContent(is);
		if (result == null)
			return null;
		try {
			JSONObject object = new JSONObject(result);
			String errorMessage = object.getString("Message");
			if (errorMessage != null && !errorMessage.equals("")) {
				result = errorMessage;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Uploads one file as a multipart part named "media". The String result is null after an HTTP
	 * 200 and an error message otherwise.
	 */
	public static class PostFileTask extends AsyncTask<File, Integer, String> {

		private APIFileTaskListener mListener;
		private File mFilepath;
		private String mError;
		private String mApiUrl;
		private String mAuth;

		public PostFileTask(APIFileTaskListener listener, String apiUrl, String auth) {
			mListener = listener;
			mApiUrl = apiUrl;
			mAuth = auth;
		}

		@Override
		protected void onPreExecute() {
			if (mListener != null) {
				mListener.onFileTaskPreExecute(null);
			}
		}

		@Override
		protected String doInBackground(File... params) {
			// Only the first argument of execute(...) is used; calling execute() with no file
			// throws here.
			mFilepath = params[0];
			// The same boundary must go to the entity and to the Content-Type header, or the
			// server cannot split the parts.
			final String boundary = "********";

			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, boundary, null);
			try {
				// The whole file is loaded into memory. The long length is cast to int, so the
				// array size follows the file length.
				byte[] bytes = new byte[(int) mFilepath.length()];
				BufferedInputStream in = new BufferedInputStream(new FileInputStream(mFilepath));
				try {
					in.read(bytes, 0, bytes.length);
				} finally {
					in.close();
				}
				entity.addPart("media", new ByteArrayBody(bytes, mFilepath.getName()));
			} catch (Exception e) {
				mError = "File Stream Exception";
				e.printStackTrace();
			}
			try {
				HttpURLConnection client = getClient(mApiUrl, "POST", mAuth);
				client.setRequestProperty("Connection", "Keep-Alive");
				// The length comes from the entity, which already holds the full byte array, so it
				// is known before the body is written.
				client.addRequestProperty("Content-length", entity.getContentLength() + "");
				client.addRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				client.setDoOutput(true);
				client.connect();
				OutputStream os = client.getOutputStream();
				entity.writeTo(os);
				os.close();
				int resCode = client.getResponseCode();
				// Only 200 counts as success here. Any other status produces an error message.
				if (resCode != HttpURLConnection.HTTP_OK) {
					mError = defaultErrorMessage;
					String errorMessage = getErrorContent(client.getErrorStream());
					if (errorMessage != null && !errorMessage.equals("")) {
						mError = errorMessage;
					}
				}
			} catch (MalformedURLException e) {
				mError = urlErrorMessage;
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				mError = socketPOSTErrorMessage;
				e.printStackTrace();
			} catch (IOException e) {
				mError = ioErrorMessage;
				e.printStackTrace();
			}
			return mError;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			if (mListener != null) {
				mListener.onFileTaskProgressUpdate(progress[0]);
			}
		}

		/**
		 * The upload has no filename or file to report, so only the error string reaches the
		 * listener, where null means success.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (mListener != null) {
				mListener.onFileTaskPostExecute(null, null, result);
			}
		}
	}

	/**
	 * Downloads the URL into a file named mFilename inside mFilepath. The File and any error
	 * message go to the listener together.
	 */
	public static class GetFileTask extends AsyncTask<Void, Integer, File> {
		private APIFileTaskListener mListener;
		private String mAuth;
		private File mFilepath;
		private String mFilename;
		private String mUrl;
		private String mError;

		public GetFileTask(APIFileTaskListener listener, String url, String auth, String filename, File filepath) {
			mListener = listener;
			mFilepath = filepath;
			mFilename = filename;
			mUrl = url;
			mAuth = auth;
			mError = null;
		}

		@Override
		protected void onPreExecute() {
			if (mListener != null) {
				mListener.onFileTaskPreExecute(mFilename);
			}
		}

		@Override
		protected File doInBackground(Void... params) {
			// Stays null when the status is not 200 or the connection fails before the file is
			// created.
			File file = null;
			try {
				HttpURLConnection client = getClient(mUrl, "GET", mAuth);
				client.setRequestProperty("Content-Type", "application/json");
				client.connect();
				int resCode = client.getResponseCode();
				Log.i("APIManager.getFile", String.format("StatusCode: %d, getFile", resCode));
				if (resCode == HttpURLConnection.HTTP_OK) {
					InputStream is = client.getInputStream();
					// mkdir creates only the last directory level. A failure is recorded, but the
					// task carries on, and any later IOException replaces the message with
					// ioErrorMessage.
					if (!mFilepath.exists()) {
						if (!mFilepath.mkdir()) {
							mError = "make directory fail.";
						}
					}
					file = new File(mFilepath, mFilename);
					if (!file.exists()) {
						if (!file.createNewFile()) {
							mError = "create file fail.";
						}
					}
					// Opened with append false, so an existing file with this name is truncated
					// and overwritten.
					FileOutputStream fos = new FileOutputStream(file, false);
					try {
						byte[] buffer = new byte[256];
						int len;
						// Copies 256 bytes at a time until read returns -1 at end of stream. The
						// finally block closes both streams even if a write fails.
						while ((len = is.read(buffer)) > 0) {
							fos.write(buffer, 0, len);
						}
					} finally {
						is.close();
						fos.close();
					}
				} else {
					mError = defaultErrorMessage;
					String errorMessage = getErrorContent(client.getErrorStream());
					if (errorMessage != null && !errorMessage.equals("")) {
						mError = errorMessage;
					}
				}
			} catch (MalformedURLException e) {
				mError = urlErrorMessage;
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				mError = socketErrorMessage;
				e.printStackTrace();
			} catch (IOException e) {
				mError = ioErrorMessage;
				e.printStackTrace();
			} catch (Exception e) {
				mError = defaultErrorMessage;
				e.printStackTrace();
			}
			// If an exception occurs during the copy, a non-null partial file is returned together
			// with mError. Listeners need to check the error, not just the file.
			return file;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			if (mListener != null) {
				mListener.onFileTaskProgressUpdate(progress[0]);
			}
		}

		@Override
		protected void onPostExecute(File result) {
			// Unlike PostFileTask, this passes the filename and the File, so the listener can tell
			// concurrent downloads apart.
			if (mListener != null) {
				mListener.onFileTaskPostExecute(mFilename, result, mError);
			}
		}
	}

	/**
	 * Runs synchronously on the caller's thread. On any exception or a non-200 status it returns
	 * an empty JSONObject with no error detail, so failure looks the same as an empty response.
	 */
	protected static JSONObject getObject(String url, String authString) {
		JSONObject object = new JSONObject();
		try {
			HttpURLConnection client = getClient(url, "GET", authString);
			client.setRequestProperty("Content-Type", "application/json");
			client.setReadTimeout(SOCKET_TIMEOUT);
			client.connect();
			int resCode = client.getResponseCode();
			Log.i("APIManager.getJSON", String.format("StatusCode: %d, getObject", resCode));
			if (resCode == HttpURLConnection.HTTP_OK) {
				String result = getResponseContent(client.getInputStream());
				object = new JSONObject(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Synchronous version of the array fetch, so it must run off the main thread. On the main
	 * thread Android throws NetworkOnMainThreadException, which the final catch turns into
	 * defaultErrorMessage. JSONException has its own catch because it is not an IOException.
	 */
	public static Response GetJSONArrayTask(String url, String authString) {
		Response response = new Response();
		try {
			HttpURLConnection client = getClient(url, "GET", authString);
			client.setRequestProperty("Content-Type", "application/json");
			client.setReadTimeout(SOCKET_TIMEOUT);
			client.connect();
			if (client.getResponseCode() == HttpURLConnection.HTTP_OK) {
				String result = getResponseContent(client.getInputStream());
				response.array = new JSONArray(result);
				response.isSuccess = true;
			} else {
				response.errorMessage = defaultErrorMessage;
				String errorMessage = getErrorContent(client.getErrorStream());
				if (errorMessage != null && !errorMessage.equals("")) {
					response.errorMessage = errorMessage;
				}
			}
		} catch (MalformedURLException e) {
			response.errorMessage = urlErrorMessage;
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			response.errorMessage = socketErrorMessage;
			e.printStackTrace();
		} catch (IOException e) {
			response.errorMessage = ioErrorMessage;
			e.printStackTrace();
		} catch (JSONException e) {
			response.errorMessage = jsonErrorMessage;
			e.printStackTrace();
		} catch (Exception e) {
			response.errorMessage = defaultErrorMessage;
			e.printStackTrace();
		}
		return response;
	}
	

	/**
	 * Fetches one JSON object with GET. The listener gets the object in the fourth callback
	 * argument.
	 */
	public static class GetJSONTask extends AsyncTask<Void, Integer, JSONObject> {

		private APITaskListener mListener;
		private String mTag;
		private String mApiUrl;
		private String mAuth;
		private int mSocketTimeOut = SOCKET_TIMEOUT;
		private String mError;

		public GetJSONTask(APITaskListener listener, String apiUrl, String auth, String tag) {
			mListener = listener;
			mTag = tag;
			mApiUrl = apiUrl;
			mAuth = auth;
			mError = null;
		}

		@Override
		protected void onPreExecute() {
			if (mListener != null) {
				mListener.onTaskPreExecute(mTag);
			}
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// An empty object is returned on failure, so listeners tell success from failure by
			// whether the error argument is null.
			JSONObject object = new JSONObject();
			try {
				HttpURLConnection client = getClient(mApiUrl, "GET", mAuth);
				client.setRequestProperty("Content-Type", "application/json");
				client.setReadTimeout(mSocketTimeOut);
				client.connect();
				int resCode = client.getResponseCode();
				Log.i("APIManager.getJSON", String.format("StatusCode: %d, Tag: %s", resCode, mTag));
				if (resCode == HttpURLConnection.HTTP_OK) {
					String result = getResponseContent(client.getInputStream());
					object = new JSONObject(result);
				} else {
					mError = defaultErrorMessage;
					String errorMessage = getErrorContent(client.getErrorStream());
					if (errorMessage != null && !errorMessage.equals("")) {
						mError = errorMessage;
					}
				}
			} catch (MalformedURLException e) {
				mError = urlErrorMessage;
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				mError = socketErrorMessage;
				e.printStackTrace();
			} catch (IOException e) {
				mError = ioErrorMessage;
				e.printStackTrace();
			} catch (JSONException e) {
				mError = jsonErrorMessage;
				e.printStackTrace();
			} catch (Exception e) {
				mError = defaultErrorMessage;
				e.printStackTrace();
			}
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (mListener != null) {
				// Null array argument and the object as the last argument. Array tasks use the
				// opposite slots.
				mListener.onTaskPostExecute(mTag, mError, null, result);
			}
		}
	}

	/**
	 * Fetches a JSON array with GET, optionally with a custom read timeout in milliseconds.
	 */
	public static class GetJSONArrayTask extends AsyncTask<Void, Integer, JSONArray> {
		private APITaskListener mListener;
		private String mTag;
		private String mApiUrl;
		private String mAuth;
		private int mSocketTimeOut = SOCKET_TIMEOUT;
		private String mError;

		public GetJSONArrayTask(APITaskListener listener, String apiUrl, String auth, String tag) {
			mListener = listener;
			mTag = tag;
			mApiUrl = apiUrl;
			mAuth = auth;
			mError = null;
		}

		/**
		 * Lets callers extend the read timeout for slow endpoints. The first constructor keeps the
		 * default of 16 seconds.
		 */
		public GetJSONArrayTask(APITaskListener listener, String apiUrl, String auth, String tag, int socketTimeout) {
			mListener = listener;
			mTag = tag;
			mApiUrl = apiUrl;
			mAuth = auth;
			mError = null;
			mSocketTimeOut = socketTimeout;
		}

		@Override
		protected void onPreExecute() {
			if (mListener != null) {
				mListener.onTaskPreExecute(mTag);
			}
		}

		@Override
		protected JSONArray doInBackground(Void... params) {
			// The elapsed time covers opening the connection through receiving the status line,
			// not reading the body. The %,d format groups digits, so 1234 logs as "1,234 ms".
			long startTime = System.currentTimeMillis();
			JSONArray array = new JSONArray();
			try {
				HttpURLConnection client = getClient(mApiUrl, "GET", mAuth);
				client.setRequestProperty("Content-Type", "application/json");
				client.setReadTimeout(mSocketTimeOut);
				client.connect();
				int resCode = client.getResponseCode();
				long elapsedTime = System.currentTimeMillis() - startTime;
				Log.i("APIManager.getJSONArray",
						String.format("StatusCode: %d, Tag: %s, elapsed: %,d ms", resCode, mTag, elapsedTime));
				if (resCode == HttpURLConnection.HTTP_OK) {
					String result = getResponseContent(client.getInputStream());
					array = new JSONArray(result);
				} else {
					mError = defaultErrorMessage;
					String errorMessage = getErrorContent(client.getErrorStream());
					if (errorMessage != null && !errorMessage.equals("")) {
						mError = errorMessage;
					}
				}
			} catch (MalformedURLException e) {
				mError = urlErrorMessage;
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				mError = socketErrorMessage;
				e.printStackTrace();
			} catch (IOException e) {
				mError = ioErrorMessage;
				e.printStackTrace();
			} catch (JSONException e) {
				mError = jsonErrorMessage;
				e.printStackTrace();
			} catch (Exception e) {
				mError = defaultErrorMessage;
				e.printStackTrace();
			}
			return array;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			if (mListener != null) {
				// The array goes in the third argument and null in the fourth, the reverse of the
				// object tasks.
				mListener.onTaskPostExecute(mTag, mError, result, null);
			}
		}
	}

	/**
	 * Sends a JSON object with POST and expects HTTP 201 with a JSON object body in reply.
	 */
	public static class PostJSONTask extends AsyncTask<JSONObject, Integer, JSONObject> {
		private APITaskListener mListener;
		private String mTag;
		private String mError;
		private String mApiUrl;
		private String mAuth;

		public PostJSONTask(APITaskListener listener, String apiUrl, String auth, String tag) {
			mListener = listener;
			mTag = tag;
			mApiUrl = apiUrl;
			mAuth = auth;
			mError = null;
		}

		@Override
		protected void onPreExecute() {
			if (mListener != null) {
				mListener.onTaskPreExecute(mTag);
			}
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			// Stays null unless the server answers 201 and the body parses, so the listener
			// receives null on every failure path.
			JSONObject result = null;
			try {
				HttpURLConnection client = getClient(mApiUrl, "POST", mAuth);
				client.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				// Output must be enabled before connect().
				client.setDoOutput(true);
				client.setReadTimeout(SOCKET_TIMEOUT);
				// Fixed-length streaming needs the exact byte count up front. getBytes() and
				// OutputStreamWriter both use the default charset, which is UTF-8 on Android, so
				// the count matches the bytes written and the declared charset. A mismatch would
				// make the connection throw an IOException.
				client.setFixedLengthStreamingMode(params[0].toString().getBytes().length);
				client.connect();
				OutputStreamWriter oStr = new OutputStreamWriter(client.getOutputStream());
				oStr.write(params[0].toString());
				oStr.flush();
				oStr.close();
				int resCode = client.getResponseCode();
				Log.i("APIManager.PostJSON", String.format("StatusCode: %d, Tag: %s", resCode, mTag));
				// Only 201 Created counts as success. A 200 response is treated as an error and
				// its body is not parsed as a result.
				if (resCode == HttpURLConnection.HTTP_CREATED) {
					String strJson = getResponseContent(client.getInputStream());
					result = new JSONObject(strJson);
				} else {
					mError = defaultErrorMessage;
					String errorMessage = getErrorContent(client.getErrorStream());
					if (errorMessage != null && !errorMessage.equals("")) {
						mError = errorMessage;
					}
				}
			} catch (MalformedURLException e) {
				mError = urlErrorMessage;
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				mError = socketPOSTErrorMessage;
				e.printStackTrace();
			} catch (IOException e) {
				mError = ioErrorMessage;
				e.printStackTrace();
			} catch (JSONException e) {
				mError = jsonErrorMessage;
				e.printStackTrace();
			} catch (Exception e) {
				mError = defaultErrorMessage;
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (mListener != null) {
				mListener.onTaskPostExecute(mTag, mError, null, result);
			}
		}
	}

	/**
	 * Sends a JSON object with PUT. The String result is null after HTTP 200 and an error message
	 * otherwise; the success body is not read.
	 */
	public static class PutJSONTask extends AsyncTask<JSONObject, Integer, String> {
		private APITaskListener mListener;
		private String mTag;
		private String mApiUrl;
		private String mAuth;

		public PutJSONTask(APITaskListener listener, String apiUrl, String auth, String tag) {
			mListener = listener;
			mApiUrl = apiUrl;
			mAuth = auth;
			mTag = tag;
		}

		@Override
		protected void onPreExecute() {
			if (mListener != null) {
				mListener.onTaskPreExecute(mTag);
			}
		}

		@Override
		protected String doInBackground(JSONObject... params) {
			String errorMessage = null;
			try {
				HttpURLConnection client = getClient(mApiUrl, "PUT", mAuth);
				client.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				client.setDoOutput(true);
				client.setReadTimeout(SOCKET_TIMEOUT);
				// Byte length must match what the writer sends, as in PostJSONTask.
				client.setFixedLengthStreamingMode(params[0].toString().getBytes().length);
				client.connect();
				OutputStreamWriter oStr = new OutputStreamWriter(client.getOutputStream());
				oStr.write(params[0].toString());
				oStr.flush();
				oStr.close();
				int resCode = client.getResponseCode();
				Log.i("APIManager.PutJSON", String.format("StatusCode: %d, Tag: %s", resCode, mTag));
				// Only 200 counts as success, so a 204 No Content reply is reported as an error.
				if (resCode != HttpURLConnection.HTTP_OK) {
					errorMessage = defaultErrorMessage;
					String tempMessage = getErrorContent(client.getErrorStream());
					if (tempMessage != null && !tempMessage.equals("")) {
						errorMessage = tempMessage;
					}
				}
			} catch (MalformedURLException e) {
				errorMessage = urlErrorMessage;
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				// The update may already be applied when the read times out, so the POST-style
				// warning is used.
				errorMessage = socketPOSTErrorMessage;
				e.printStackTrace();
			} catch (IOException e) {
				errorMessage = ioErrorMessage;
				e.printStackTrace();
			} catch (Exception e) {
				errorMessage = defaultErrorMessage;
				e.printStackTrace();
			}
			return errorMessage;
		}

		@Override
		protected void onPostExecute(String errorMessage) {
			if (mListener != null) {
				mListener.onTaskPostExecute(mTag, errorMessage, null, null);
			}
		}
	}

	/**
	 * Sends a DELETE with no body. Like PutJSONTask, it reports only an error string, null on HTTP
	 * 200.
	 */
	public static class DeleteJSONTask extends AsyncTask<Void, Integer, String> {
		private APITaskListener mListener;
		private String mTag;
		private String mApiUrl;
		private String mAuth;

		public DeleteJSONTask(APITaskListener listener, String apiUrl, String auth, String tag) {
			mListener = listener;
			mApiUrl = apiUrl;
			mAuth = auth;
			mTag = tag;
		}

		@Override
		protected void onPreExecute() {
			if (mListener != null) {
				mListener.onTaskPreExecute(mTag);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String errorMessage = null;
			try {
				HttpURLConnection client = getClient(mApiUrl, "DELETE", mAuth);
				client.setRequestProperty("Content-Type", "application/json");
				client.setReadTimeout(SOCKET_TIMEOUT);
				client.connect();
				int resCode = client.getResponseCode();
				Log.i("APIManager.DeleteJSON", String.format("StatusCode: %d, Tag: %s", resCode, mTag));
				// Only 200 counts as success, so 202 or 204 replies produce an error message.
				if (resCode != HttpURLConnection.HTTP_OK) {
					errorMessage = defaultErrorMessage;
					String tempMessage = getErrorContent(client.getErrorStream());
					if (tempMessage != null && !tempMessage.equals("")) {
						errorMessage = tempMessage;
					}
				}
			} catch (MalformedURLException e) {
				errorMessage = urlErrorMessage;
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				// The deletion may already have happened on the server, so the timeout message
				// warns the request may be complete.
				errorMessage = socketPOSTErrorMessage;
				e.printStackTrace();
			} catch (IOException e) {
				errorMessage = ioErrorMessage;
				e.printStackTrace();
			} catch (Exception e) {
				errorMessage = defaultErrorMessage;
				e.printStackTrace();
			}
			return errorMessage;
		}

		@Override
		protected void onPostExecute(String errorMessage) {
			if (mListener != null) {
				mListener.onTaskPostExecute(mTag, errorMessage, null, null);
			}
		}
	}
}
