/*
 * Fetches JSON over HttpURLConnection by GET or form POST and returns the body as a JSONObject, or
 * null when the request or the parse fails. Cookies pass through SessionManager: getJSONFromURL
 * may store cookies from a response, while get and post send the session's selected cookie.
 * Successful GET parses are also kept in a static field shared by all instances.
 */
package com.nortetix.android.jsonparse;

import android.content.Context;
import android.util.Log;

import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.SessionManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	/**
	 * Last object parsed by get or getJSONFromURL, shared by all instances; either method sets it
	 * to null when it fails.
	 */
	private static JSONObject json;

	/**
	 * Appends a newline after every line, so lines a and b become a, newline, b, newline, and
	 * decodes with the platform default charset; a read error keeps the text read so far, and the
	 * stream is closed in the finally block.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (IOException ignored) {
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}
		return sb.toString();
	}

	/**
	 * Sends a GET carrying the session's selected cookie and parses the body; a malformed URL (a
	 * MalformedURLException, which is an IOException), a network error or invalid JSON each make
	 * it return null.
	 */
	public JSONObject get(String url, Context context) {
		SessionManager mSession = new SessionManager(context);
		JSONObject result = null;
		try {
			URL urllink = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urllink
					.openConnection();
			// Setting the connection
			conn.setConnectTimeout(60000);
			conn.setRequestProperty("Cookie", mSession.getSelectedCookie());
			conn.connect();
			InputStream in = null;
			if (conn != null) {
				in = conn.getInputStream();
				String resStream = convertStreamToString(in);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				StringBuilder sb = new StringBuilder();
				String line = null;
				try {
					while ((line = reader.readLine()) != null) {
						sb.append(line).append("\n");
					}
				} catch (IOException ignored) {
				} finally {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
				result = new JSONObject(resStream);
				json = result;
				in.close();
			}
		} catch (IOException | JSONException e) {
			result = null;
			json = null;
		}
		return result;

	}

	/**
	 * Loads a JSON object with a GET request; unless skipCookies is set,
	 * the first two cookies of the response are stored in the session.
	 */
	public JSONObject getJSONFromURL(boolean skipCookies, String url,
			Context context) {
		JSONObject result = null;
		try {
			URL urllink = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urllink
					.openConnection();
			// Setting the connection
			conn.setConnectTimeout(60000);
			conn.setRequestMethod("GET");
			conn.setDoOutput(false);
			conn.connect();
			// Response headers are read only when cookies are wanted. At least two Set-Cookie
			// values are needed; with fewer, no cookie is stored.
			if (!skipCookies) {
				List<String> setCookies = conn.getHeaderFields() != null ? conn.getHeaderFields().get("Set-Cookie") : null;
				if (setCookies != null && setCookies.size() >= 2) {
					Log.i("Responseheaders", String.valueOf(conn.getHeaderFields()));
					// Keeps only the part before the first semicolon, so a=1; Path=/ becomes a=1;
					// a value with no semicolon is kept whole.
					String firstCookie = String.valueOf(conn.getHeaderFields().get("Set-Cookie").get(0));
					int firstEnd = firstCookie.indexOf(";");
					String cookie1 = firstEnd >= 0 ? firstCookie.substring(0, firstEnd) : firstCookie;
					String secondCookie = String.valueOf(conn.getHeaderFields().get("Set-Cookie").get(1));
					int secondEnd = secondCookie.indexOf(";");
					String cookie2 = secondEnd >= 0 ? secondCookie.substring(0, secondEnd) : secondCookie;
					SessionManager mSession = new SessionManager(context);
					// The two parts are joined as a=1, b=2 and stored as the session cookie; any
					// Set-Cookie values after the second are ignored.
					mSession.createLoginSessionCookie(cookie1 + ", " + cookie2);

				}
			}

			// The body is read after the cookie is stored, so a later read or parse failure
			// returns null but leaves that cookie saved.
			InputStream in = conn.getInputStream();
			String resStream = convertStreamToString(in);

			result = new JSONObject(resStream);
			json = result;
			in.close();
		} catch (IOException | JSONException e) {
			result = null;
			json = null;
		}
		return result;

	}

	/**
	 * Posts mData as a form-encoded body with the session cookie and reads a gzip-compressed JSON
	 * reply. An IOException stops the shared progress dialog and returns null, apart from the
	 * sign-up case below; invalid JSON sets AllVariables.mIsFacebook and returns null without
	 * touching the dialog.
	 */
	public JSONObject post(String url, Context context, String mData) {
		HttpURLConnection con = null;
		try {
			SessionManager mSession = new SessionManager(context);
			URL urllink = new URL(url);
			con = (HttpURLConnection) urllink
					.openConnection();
			con.setRequestProperty("Cookie", mSession.getSelectedCookie());
			// Setting the connection
			con.setConnectTimeout(60000);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Accept-Encoding","gzip");
			con.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded");
			con.setRequestProperty("Accept-Charset", "UTF-8");
			con.connect();
			OutputStream os = new BufferedOutputStream(con.getOutputStream());
			os.write(mData.getBytes());
			os.flush();

			if (con != null) {
				InputStream in = con.getInputStream();
				// The reply is always decoded as gzip; a body that is not gzip makes
				// GZIPInputStream throw an IOException, which takes the error path.
				GZIPInputStream gzipIn = new GZIPInputStream(new BufferedInputStream(in, 8));
				InputStreamReader pageIn = new InputStreamReader(gzipIn);
				BufferedReader reader = new BufferedReader(pageIn);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line).append("\n");
				}

				in.close();

				String resStream = sb.toString();

				return new JSONObject(resStream);

			} else {
				AllVariables.mProgress.stopProgressDialogue();
				return null;
			}

		} catch (IOException e) {
			// A sign-up request that the server refused with an error status is reported as an
			// existing user name; any other failure is not.
			if (url.contains("/jsonindex/add.html")) {
				try {
					// getResponseCode can throw here too; that is swallowed and the method falls
					// through to the null return.
					if (con != null && con.getResponseCode() >= 400) {
						JSONObject status = new JSONObject();
						status.put("status", "UserName already exist");
						return status;
					}
				} catch (JSONException | IOException ignored) {
				}
			}
			AllVariables.mProgress.stopProgressDialogue();
			return null;
		} catch (JSONException e) {
			AllVariables.mIsFacebook = true;
			return null;
		} finally {
			// Runs on every return path, including the returns inside the catch blocks, so the
			// connection is disconnected on success and on failure.
			if (con != null) {
				con.disconnect();
			}
		}

	}
}
