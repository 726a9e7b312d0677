/*
 * String-only, serializable copy of a SoftInfo. fillFromInfo copies id, name, package, logo URL,
 * platform, file path and size, turning the size into a decimal string. SoftInfo.fillFromSummary
 * reads id, name, logo, platform and size back, parsing the size with Long.parseLong, so a summary
 * filled by fillFromInfo round-trips its size. versionCode, versionName, downloadUrls,
 * downloadCount, screenshot and description have no setters and keep their empty defaults.
 */
package com.solravia.soft;

import java.io.Serializable;

public class SoftSummary implements Serializable{
	private String softId = "";
	private String softName = "";
	private String logoUrl = "";
	private String versionCode = "";
	private String versionName = "";
	private String packageName = "";
	private String downloadUrls = "";
	private String apkSize = "";
	private String downloadCount = "";
	private String screenshot = "";
	private String platform = "";
	private String description = "";
	private String path = "";

	public SoftSummary() {
		this.softId = "";
		this.softName = "";
		this.logoUrl = "";
		this.versionCode = "";
		this.versionName = "";
		this.packageName = "";
		this.downloadUrls = "";
		this.downloadCount = "";
		this.screenshot = "";
		this.platform = "";
		this.description = "";

		this.path = "";
	}

	/**
	 * path comes from info.getFilePath(), so it is null when info has an empty softId. The package
	 * name is copied here, but SoftInfo.fillFromSummary does not read it back.
	 */
	public static void fillFromInfo(SoftSummary summary, SoftInfo info) {
		summary.setSoftId(info.getSoftId());
		summary.setSoftName(info.getSoftName());
		summary.setPackageName(info.getPackageName());
		summary.setLogoUrl(info.getLogoUrl());
		summary.setPlatform(info.getPlatform());
		summary.setPath(info.getFilePath());
		// For example, a size of 1572864 becomes "1572864", which fillFromSummary parses back to
		// the same long.
		summary.setApkSize(String.valueOf(info.getApkSize()));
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

	public String getLogoUrl() {
		return this.logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getPackageName() {
		return this.packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPlatform() {
		return this.platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getApkSize() {
		return this.apkSize;
	}

	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}

	public String getPath() {
		return this.path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Lists every field one per line, including the ones no setter fills.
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

		converted.append("     downloadCnt:").append(this.downloadCount)
				.append("\n");

		converted.append("      screenshot:").append(this.screenshot)
				.append("\n");
		converted.append("        platform:").append(this.platform)
				.append("\n");
		converted.append("    downloadUrls:").append(this.downloadUrls)
				.append("\n");
		converted.append("            path:").append(this.path).append("\n");
		converted.append("     description:").append(this.description)
				.append("\n");
		return converted.toString();
	}
}
