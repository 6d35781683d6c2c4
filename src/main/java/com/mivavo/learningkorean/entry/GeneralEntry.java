/*
 * Holds one learning item as a Serializable bean: its text in several fields, audio and image file
 * names, progress (star, score, passed position) and reminder flag, or, when used as a list slot
 * for an ad, a native ad object. Most members are plain accessors. The derived values are the
 * clamped score, a percentage against Def.NUMBER_SCORE_MAX, an audio folder path chosen by type,
 * and an image URL built from string resources. Screens pass lists of these objects whole through
 * Intent extras, which is why the class is Serializable.
 */
package com.mivavo.learningkorean.entry;

import android.content.Context;

import com.jalnotia.learnlanguages.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.controller.ReferenceControl;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.io.Serializable;

public class GeneralEntry implements Serializable {

	/**
	 * A fixed id keeps Java serialization of this class stable across builds. If it changed, bytes
	 * written under the old id would fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at -1 until a caller assigns a real id.
	 */
	int id = -1;
	String title = "";
	String videoId = "9bgQY3rY4JM";
	String korean = "";
	String mp3 = "";
	String vi = "";
	String translate = "";
	String icon = "";
	String vi_ = "";

	String numCategory = "";

	String numCategoryTranslate = "";

	String numVoice = "";

	String urlAudio = "";

	String pinyin = "";
	String image = "";
	String langCode = "en";
	int star = 0;
	int score = 0;
	/**
	 * getSdcardAudioFolder maps type 0 to the "communication" folder and any other value to
	 * "vocabulary". HomeFragment also stores Def.UNIFIED_NATIVE_AD_VIEW_TYPE here to mark ad rows.
	 */
	int type = 0;
	/**
	 * Starts at -1 until a caller records a position.
	 */
	int positionPassed = -1;
	boolean isRemind = false;
	boolean isPassed = false;
	boolean isShowTranslate = false;

	/**
	 * Set only on entries that stand in a list as an ad row; normal content entries leave it null.
	 */
	private UnifiedNativeAd unifiedNativeAd;
    private String languageLearning = "";

	public GeneralEntry() {
		super();
	}

	public boolean isRemind() {
		return isRemind;
	}

	public void setRemind(boolean isRemind) {
		this.isRemind = isRemind;
	}

	public String getVi_() {
		return vi_;
	}

	public void setVi_(String vi_) {
		this.vi_ = vi_;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTranslate() {
		return translate;
	}

	public void setTranslate(String translate) {
		this.translate = translate;
	}

	public String getKorean() {
		return korean;
	}

	public void setKorean(String korean) {
		this.korean = korean;
	}

	public String getMp3() {
		return mp3;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public String getVi() {
		return vi;
	}

	public void setVi(String vi) {
		this.vi = vi;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getScore() {
		// The field is package-private and can be written without going through setScore, so the
		// getter clamps negatives to 0 as well.
		if (score < 0) {
			return 0;
		}
		return score;
	}

	public void setScore(int score) {
		// Negative scores are stored as 0, so the stored value never goes below zero through this
		// setter.
		if (score < 0) {
			score = 0;
		}
		this.score = score;

	}

	public int getPercent() {
		// Integer division truncates and anything above 100 is capped. For example, with a maximum
		// of 20 a score of 7 gives 700 / 20 = 35, and a score of 25 gives 125, returned as 100.
		// Def.NUMBER_SCORE_MAX must be non-zero or this throws ArithmeticException.
		int percent = ((score * 100) / Def.NUMBER_SCORE_MAX);
		if (percent <= 100) {

			return percent;
		} else {

			return 100;
		}
	}

	public String getNumCategory() {
		return numCategory;
	}

	public void setNumCategory(String numCategory) {
		this.numCategory = numCategory;
	}

	public String getNumCategoryTranslate() {
		return numCategoryTranslate;
	}

	public void setNumCategoryTranslate(String numCategoryTranslate) {
		this.numCategoryTranslate = numCategoryTranslate;
	}

	public String getNumVoice() {
		return numVoice;
	}

	public void setNumVoice(String numVoice) {
		this.numVoice = numVoice;
	}

	public String getUrlAudio() {
		return urlAudio;
	}

	public void setUrlAudio(String urlAudio) {
		this.urlAudio = urlAudio;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public String getSdcardAudioFolder(Context context) {
		// The path is relative and ends in the language code being learned. With code "ko", type 0
		// gives "audio/ko/communication" and type 1 gives "audio/ko/vocabulary". Callers prepend
		// the app's cache folder.
		if (getType() == 0) {
			return "audio" + File.separator + ReferenceControl.getLanguageCodeLearning(context) + File.separator + "communication";
		} else {
			return "audio" + File.separator + ReferenceControl.getLanguageCodeLearning(context) + File.separator + "vocabulary";
		}

	}

	public int getPositionPassed() {
		return positionPassed;
	}

	public void setPositionPassed(int positionPassed) {
		this.positionPassed = positionPassed;
	}

	public boolean isPassed() {
		return isPassed;
	}

	public void setPassed(boolean isPassed) {
		this.isPassed = isPassed;
	}

	public boolean isShowTranslate() {
		return isShowTranslate;
	}

	public void setShowTranslate(boolean isShowTranslate) {
		this.isShowTranslate = isShowTranslate;
	}

	public String getUrlImage(Context context) {
		// Plain concatenation of host, keyapp, "/category/" and the image file name. No separator
		// is added between host and keyapp, so any slash there must come from the resources
		// themselves.
		return context.getString(R.string.host) + context.getString(R.string.keyapp) + "/category/" + image;
	}

	public String getLanguageLearning() {
		return languageLearning;
	}

	public void setLanguageLearning(String languageLearning) {
		this.languageLearning = languageLearning;
	}

	public UnifiedNativeAd getUnifiedNativeAd() {
		return unifiedNativeAd;
	}

	public void setUnifiedNativeAd(UnifiedNativeAd unifiedNativeAd) {
		this.unifiedNativeAd = unifiedNativeAd;
	}
}
