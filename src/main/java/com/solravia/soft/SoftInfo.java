/*
 * Holds one downloadable item's metadata and download state. The data comes from JSON through
 * fromJson or from a SoftSummary through fillFromSummary, and local file paths are derived from
 * it. The platform drives file naming: "apk" items are named by package name with a .apk file, and
 * "NDS" items by softId with a .nds file. setLogoUrl starts a logo download when the local file is
 * missing, and setApkSize refreshes the formatted size. fromJson assigns those fields directly, so
 * it does neither.
 */
package com.solravia.soft;

import android.text.TextUtils;

import com.solravia.util.AppUtils;
import com.solravia.util.FileNameUtil;
import com.qihoo.common.AppConstants;
import com.qihoo.download.LogoDownloadThread;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class SoftInfo implements Serializable {
	private int downloadStatus;
	private int downloadProgress;
	private String softId = "";
	private String softName = "";
	private String logoUrl = "";
	/**
	 * Null when logoUrl is empty; always set through buildLogoPath.
	 */
	private String localLogoPath;
	private long versionCode = 0;
	private String versionName = "";
	private String packageName = "";
	private String downloadUrl = "";
	private long apkSize = 0;
	/**
	 * 0 after construction and 1 after fromJson.
	 */
	private int toInstall = 0;
	private String downloadCount = "";
	private String screenshot = "";
	private String platform = "";
	private String description = "";
	/**
	 * Only setApkSize fills this, so it stays empty for items built by fromJson.
	 */
	private String apkSizeStr = "";

	private String detail = "";

	private String md5 = "";

	private boolean selected = false;

	public SoftInfo() {
		this.softId = "";
		this.softName = "";
		this.logoUrl = "";
		this.versionCode = 0L;
		this.versionName = "";
		this.packageName = "";
		this.apkSize = 0L;
		this.downloadUrl = "";
		setScreenshot("");
		setPlatform("");
		setDescription("");
		this.apkSizeStr = "";
		this.detail = "";
		this.md5 = "";
	}

	/**
	 * Returns null only for a null json. Missing keys fall back to optString's empty string or
	 * optLong's 0. If an exception occurs, it is printed and the partly filled item is still
	 * returned.
	 */
	public static SoftInfo fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		SoftInfo item = null;
		try {
			item = new SoftInfo();

			item.softId = json.optString("id");
			item.softName = json.optString("name");
			item.logoUrl = json.optString("icon");

			// The local path is derived here, but no download is started, unlike in setLogoUrl.
			item.localLogoPath = buildLogoPath(item.logoUrl);

			item.packageName = json.optString("pname");
			item.apkSize = json.optLong("size");
			item.downloadUrl = json.optString("download_url");
			item.downloadCount = json.optString("download_count");

			item.setPlatform(json.optString("platform_str"));
			item.setDescription(json.optString("description"));
			item.setScreenshot(json.optString("screenshot"));

			item.downloadStatus = 0;
			item.downloadProgress = 0;
			item.toInstall = 1;

			// This runs after setPlatform, so it compares the parsed platform_str. An "apk" item
			// with no "sid" gets an empty softId, which makes getFilePath and getTempPath return
			// null.
			if ("apk".equals(item.platform))
				item.softId = json.optString("sid");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Converts bytes to megabytes with at most two decimals: 1572864 gives "1.5M" and 1048576
	 * gives "1M".
	 */
	private static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("#.##");
		float sizeM = size / 1024.0F / 1024.0F;
		return String.format("%sM", df.format(sizeM));
	}

	/**
	 * Returns null for a null or empty URL, so users of localLogoPath must handle a missing path.
	 */
	private static String buildLogoPath(String logoUrl) {
		if (!TextUtils.isEmpty(logoUrl)) {
			return AppConstants.LOGO_DIR + FileNameUtil.toFileName(logoUrl);
		}
		return null;
	}

	/**
	 * summary's apkSize must be a decimal number string, because Long.parseLong throws on anything
	 * else, including the default empty string. setLogoUrl may start a logo download here.
	 */
	public static void fillFromSummary(SoftSummary summary, SoftInfo info) {
		info.setSoftId(summary.getSoftId());
		info.setSoftName(summary.getSoftName());
		info.setLogoUrl(summary.getLogoUrl());

		info.setPlatform(summary.getPlatform());
		info.setApkSize(Long.parseLong(summary.getApkSize()));
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public void setVersionCode(long versionCode) {
		this.versionCode = versionCode;
	}

	public String getSoftId() {
		return this.softId;
	}

	public void setSoftId(String softId) {
		this.softId = softId;
	}

	public String getSoftName() {
		return this.softName;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	/**
	 * Accepts sizes equal to apkSize or larger by at most 68. With apkSize 1000, sizes 1000 and
	 * 1068 match, while 999 and 1069 do not.
	 */
	public boolean matchesSize(long size) {
		boolean result = false;
		if (this.apkSize == size) {
			result = true;
		} else {
			if (this.apkSize >= size)
				return result;

			if (size > (this.apkSize + 68L))
				return result;

			result = true;
		}
		return result;
	}

	public String getLogoUrl() {
		return this.logoUrl;
	}

	/**
	 * Recomputes the local logo path. When that path is non-null and no file exists there yet, it
	 * starts a LogoDownloadThread for this item.
	 */
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
		this.localLogoPath = buildLogoPath(logoUrl);
		if (this.localLogoPath != null && !new File(this.localLogoPath).exists()) {
			new LogoDownloadThread(this, null).start();
		}
	}

	public void setToInstall(int toInstall) {
		this.toInstall = toInstall;
	}

	/**
	 * Keeps apkSizeStr in step with apkSize through formatSize.
	 */
	public void setApkSize(long size) {
		this.apkSize = size;
		this.apkSizeStr = formatSize(this.apkSize);
	}

	public long getVersionCode() {
		return this.versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionName() {
		return this.versionName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return this.packageName;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public long getApkSize() {
		return this.apkSize;
	}

	public void setScreenshot(String screenshot) {
		this.screenshot = screenshot;
	}

	public String getDownloadUrl() {
		return this.downloadUrl;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns null when softId is empty. Otherwise the name is softId with dots turned into
	 * dashes, plus ".nds" for NDS and no suffix for other platforms; apk items use packageName
	 * plus ".apk" instead. For example, softId "a.b" on NDS gives the download dir plus "a-b.nds".
	 */
	public String getFilePath() {
		String path = null;
		if (!TextUtils.isEmpty(this.softId)) {
			String suffix = "";
			if ("NDS".equals(this.platform)) {
				suffix = ".nds";
			}
			String name = this.softId.replace('.', '-');
			if ("apk".equals(this.platform)) {
				suffix = ".apk";
				name = this.packageName;
			}
			path = new StringBuilder(AppUtils.getDownloadDir(this)).append(name)
					.append(suffix).toString();
		}
		return path;
	}

	/**
	 * Uses the same name rules as getFilePath but always ends in ".tmp"; for example, softId "a.b"
	 * gives the download dir plus "a-b.tmp".
	 */
	public String getTempPath() {
		String path = null;
		if (!TextUtils.isEmpty(this.softId)) {
			String name = this.softId.replace('.', '-');
			if ("apk".equals(this.platform)) {
				name = this.packageName;
			}
			path = new StringBuilder(AppUtils.getDownloadDir(this)).append(name)
					.append(".tmp").toString();
		}
		return path;
	}

	public String getLocalLogoPath() {
		return this.localLogoPath;
	}

	public int getDownloadProgress() {
		return this.downloadProgress;
	}

	public int getToInstall() {
		return this.toInstall;
	}

	public String getDownloadCount() {
		return this.downloadCount;
	}

	public String getScreenshot() {
		return this.screenshot;
	}

	public String getPlatform() {
		return this.platform;
	}

	public String getDescription() {
		return this.description;
	}

	public int getDownloadStatus() {
		return this.downloadStatus;
	}

	/**
	 * Lists the fields one per line; screenshot, platform, description and selected are left out.
	 */
	@Override
	public String toString() {
		StringBuilder converted = new StringBuilder();
		converted.append("          softId:").append(this.softId).append("\n");
		converted.append("        softName:").append(this.softName)
				.append("\n");
		converted.append("         logoUrl:").append(this.logoUrl).append("\n");
		converted.append("     versionCode:").append(this.versionCode)
				.append("\n");
		converted.append("     versionName:").append(this.versionName)
				.append("\n");
		converted.append("     packageName:").append(this.packageName)
				.append("\n");

		converted.append("         apkSize:").append(this.apkSize).append("\n");
		converted.append("       toInstall:").append(this.toInstall)
				.append("\n");
		converted.append("   localLogoPath:").append(this.localLogoPath)
				.append("\n");
		converted.append("    downloadUrls:").append(this.downloadUrl)
				.append("\n");
		converted.append("    downloadCnt:").append(this.downloadCount)
				.append("\n");
		converted.append("  downloadStatus:").append(this.downloadStatus)
				.append("\n");
		converted.append("downloadProgress:").append(this.downloadProgress)
				.append("\n");
		converted.append("      apkSizeStr:").append(this.apkSizeStr)
				.append("\n");
		converted.append("          detail:").append(this.detail).append("\n");
		converted.append("             md5:").append(this.md5);
		return converted.toString();
	}
}
