/*
 * Keeps one shared catalogue of voices, grouped by engine and by free or paid, and tracks which
 * paid voices are unlocked. The constructor builds all four lists and two lookup maps up front, so
 * the getters return the same list objects every time. Unlocking works on an int bitmask kept in
 * VoiceUnlockStore: each paid voice name maps to one bit, purchaseVoicePersion ORs that bit into
 * the stored mask, and isPurchaseVoicePersion tests it. Display names come from mAnchorNameMap,
 * with the first line of the key as the fallback.
 */
package com.welretix.texttospeech.bl.tts;

import android.content.Context;

import com.welretix.common.text.StringUtils;
import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.bl.purchase.VoiceUnlockStore;
import com.welretix.texttospeech.bl.stats.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoicePersionManage {

	private Context mContext;
	/**
	 * Created lazily by instance(); the first caller's Context is kept for the life of the
	 * process, and the Context passed on later calls is ignored.
	 */
	private static VoicePersionManage mSelf;

	public static synchronized VoicePersionManage instance(Context context) {
		if (mSelf == null) {
			mSelf = new VoicePersionManage(context);
		}
		return mSelf;
	}

	/**
	 * These lists are public and mutable, and the getters hand out these same references, so a
	 * caller that edits one changes what every later caller sees.
	 */
	public List<VoicePersion> mBdBasicArray;
	public List<VoicePersion> mYZSBasicArray;
	public List<VoicePersion> mBasicArray;
	public List<VoicePersion> mPurchaseArray;
	/**
	 * Maps a voice key to its Chinese display name. It covers the keys in mBasicArray and
	 * mPurchaseArray but not the Baidu numeric ids or the YZS keys, which fall back to their label
	 * in getVoiceNameByKey.
	 */
	public Map<String, String> mAnchorNameMap;

	/**
	 * 百度发音人
	 */
	public List<VoicePersion> getBdList() {
		return mBdBasicArray;
	}

	/**
	 * 云知声发音人
	 */
	public List<VoicePersion> getYZSList() {
		return mYZSBasicArray;
	}

	/**
	 * 免费讯飞
	 */
	public List<VoicePersion> getFreeList() {
		return mBasicArray;
	}

	public List<VoicePersion> getPayList() {
		return mPurchaseArray;
	}

	/**
	 * The constructor is public, so calling it directly builds a separate catalogue that is not
	 * the one instance() returns.
	 */
	public VoicePersionManage(Context context) {
		mContext = context;
		initBdBasicArray();
		initYZSBasicArray();
		initBasicArray();
		initPurchaseArray();

		// Each paid voice owns one distinct bit, from 1<<0 through 1<<14, so fifteen voices fit in
		// the int mask. A new entry must take an unused bit. "Mariane" has a bit here but no entry
		// in mPurchaseArray.
		mVoicePersionMap = new HashMap<String, Integer>();
		mVoicePersionMap.put("vixm", 1 << 0);
		mVoicePersionMap.put("vixr", 1 << 1);
		mVoicePersionMap.put("vixyun", 1 << 2);
		mVoicePersionMap.put("vixk", 1 << 3);
		mVoicePersionMap.put("vixqa", 1 << 4);
		mVoicePersionMap.put("vixying", 1 << 5);
		mVoicePersionMap.put("vinn", 1 << 6);
		mVoicePersionMap.put("vixx", 1 << 7);
		mVoicePersionMap.put("vixq", 1 << 8);
		mVoicePersionMap.put("vixf", 1 << 9);
		mVoicePersionMap.put("vils", 1 << 10);
		mVoicePersionMap.put("vixl", 1 << 11);
		mVoicePersionMap.put("vixy", 1 << 12);
		mVoicePersionMap.put("vimary", 1 << 13);
		mVoicePersionMap.put("Mariane", 1 << 14);

		mAnchorNameMap = new HashMap<String, String>();
		mAnchorNameMap.put("xiaoyan", "小燕");
		mAnchorNameMap.put("xiaoyu", "小宇");
		mAnchorNameMap.put("henry", "亨利");
		mAnchorNameMap.put("Catherine", "凯瑟琳");
		mAnchorNameMap.put("vixm", "粤语");
		mAnchorNameMap.put("vixr", "四川话");
		mAnchorNameMap.put("vixyun", "东北话");
		mAnchorNameMap.put("vixk", "河南话");
		mAnchorNameMap.put("vixqa", "湖南话");
		mAnchorNameMap.put("vixying", "陕西话");
		mAnchorNameMap.put("vinn", "楠楠");
		mAnchorNameMap.put("vixx", "蜡笔小新");
		mAnchorNameMap.put("vixq", "小琪");
		mAnchorNameMap.put("vixf", "小峰");
		mAnchorNameMap.put("vils", "老孙");
		mAnchorNameMap.put("vixl", "小莉");
		mAnchorNameMap.put("vixy", "小研");
		mAnchorNameMap.put("vimary", "玛丽");
	}

	public void initBdBasicArray() {
		mBdBasicArray = new ArrayList<VoicePersion>();
		// Baidu ids are the strings "0" to "4". The text after the newline in each label names the
		// engine and whether the voice works offline or over the network.
		VoicePersion v0 = new VoicePersion("0", "小美\n百度 离线", "ZH_EN");
		mBdBasicArray.add(v0);
		VoicePersion v1 = new VoicePersion("1", "小语\n百度 离线", "ZH_EN");
		mBdBasicArray.add(v1);
		VoicePersion v2 = new VoicePersion("2", "小风\n百度 网络", "ZH_EN");
		mBdBasicArray.add(v2);
		VoicePersion v3 = new VoicePersion("3", "老李\n百度 网络", "ZH_EN");
		mBdBasicArray.add(v3);
		VoicePersion v4 = new VoicePersion("4", "丫丫\n百度 网络", "ZH_EN");
		mBdBasicArray.add(v4);
	}

	public void initYZSBasicArray() {
		mYZSBasicArray = new ArrayList<VoicePersion>();
		VoicePersion v = new VoicePersion("xiaoli", "小丽\n云知声 网络", "ZH");
		mYZSBasicArray.add(v);

		v = new VoicePersion("tangtang", "小丸子\n云知声 网络", "ZH");
		mYZSBasicArray.add(v);

		v = new VoicePersion("lzl", "志琳\n云知声 网络", "ZH");
		mYZSBasicArray.add(v);

		v = new VoicePersion("sweet", "圆圆\n云知声 网络", "ZH");
		mYZSBasicArray.add(v);

		v = new VoicePersion("xiaoming", "小明\n云知声 网络", "ZH");
		mYZSBasicArray.add(v);

		v = new VoicePersion("Joe", "Joe\n云知声 英文", "EN");
		mYZSBasicArray.add(v);
	}

	private void initBasicArray() {
		mBasicArray = new ArrayList<VoicePersion>();
		VoicePersion v = new VoicePersion("xiaoyan", "小燕\n中英文", "ZH_EN");
		mBasicArray.add(v);

		v = new VoicePersion("xiaoyu", "小宇\n中英文", "ZH_EN");
		mBasicArray.add(v);

		v = new VoicePersion("henry", "亨利\n英文", "EN");
		mBasicArray.add(v);

		v = new VoicePersion("Catherine", "凯瑟琳\n英文", "EN");
		mBasicArray.add(v);
	}

	private void initPurchaseArray() {
		mPurchaseArray = new ArrayList<VoicePersion>();
		// Paid voices are built with the extra false argument, unlike the free lists. Their names
		// must match the keys of mVoicePersionMap, because purchaseVoicePersion finds entries by
		// mName.
		VoicePersion vixm = new VoicePersion("vixm", "粤语", "ZH", false);
		mPurchaseArray.add(vixm);

		VoicePersion vixr = new VoicePersion("vixr", "四川话", "ZH", false);
		mPurchaseArray.add(vixr);

		VoicePersion vixyun = new VoicePersion("vixyun", "东北话", "ZH", false);
		mPurchaseArray.add(vixyun);

		VoicePersion vixk = new VoicePersion("vixk", "河南话", "ZH", false);
		mPurchaseArray.add(vixk);

		VoicePersion vixqa = new VoicePersion("vixqa", "湖南话", "ZH", false);
		mPurchaseArray.add(vixqa);

		VoicePersion vixying = new VoicePersion("vixying", "陕西话", "ZH", false);
		mPurchaseArray.add(vixying);

		VoicePersion vinn = new VoicePersion("vinn", "楠楠\n中文", "ZH", false);
		mPurchaseArray.add(vinn);

		VoicePersion vixx = new VoicePersion("vixx", "蜡笔小新\n中文", "ZH", false);
		mPurchaseArray.add(vixx);

		VoicePersion vixq = new VoicePersion("vixq", "小琪\n中文", "ZH", false);
		mPurchaseArray.add(vixq);

		VoicePersion vixf = new VoicePersion("vixf", "小峰\n中文", "ZH", false);
		mPurchaseArray.add(vixf);

		VoicePersion vils = new VoicePersion("vils", "老孙\n中文", "ZH", false);
		mPurchaseArray.add(vils);

		VoicePersion vixl = new VoicePersion("vixl", "小莉\n中文", "ZH", false);
		mPurchaseArray.add(vixl);

		VoicePersion vixy = new VoicePersion("vixy", "小研\n中文", "ZH", false);
		mPurchaseArray.add(vixy);

		VoicePersion Vixr = new VoicePersion("vimary", "玛丽\n英文", "EN", false);
		mPurchaseArray.add(Vixr);
	}

	private Map<String, Integer> mVoicePersionMap;

	public static interface VoicePersionManageListener {
		public void onPurcaseSuccess(String voiceName);
	}

	/**
	 * Unknown names return without touching the store or calling the listener. Example: a stored
	 * mask of 0b101 (vixm, vixyun) plus vixr (1<<1) gives 0b111, which is written back before the
	 * listener fires. The stats event and the listener run once for each matching mPurchaseArray
	 * entry, so a name with a bit but no list entry is unlocked without a callback.
	 */
	public void purchaseVoicePersion(final String voiceName,
			final VoicePersionManageListener listener) {
		Integer v = mVoicePersionMap.get(voiceName);
		if (v == null) {
			return;
		}
		int purcash = VoiceUnlockStore.getInstance(mContext).getUnlockBits();
		purcash |= v;
		VoiceUnlockStore.getInstance(mContext).setUnlockBits(purcash);

		for (int i = 0; i < mPurchaseArray.size(); i++) {
			VoicePersion vp = mPurchaseArray.get(i);
			if (vp.mName.equals(voiceName)) {
				StatsReporter.report(mContext, "VoicePersion_Coin_Consume",
						vp.mShow);
				listener.onPurcaseSuccess(voiceName);
			}
		}
	}

	/**
	 * Names absent from the bit map count as bought, so free voices and unknown keys always return
	 * true. A paid name returns true only when its bit is set in the stored mask.
	 */
	public boolean isPurchaseVoicePersion(final String voiceName) {
		Integer v = mVoicePersionMap.get(voiceName);
		boolean isBought = true;
		if (v != null) {
			int purcash = VoiceUnlockStore.getInstance(mContext)
					.getUnlockBits();
			isBought = ((v & purcash) != 0);
		}
		return isBought;
	}

	// 根据key获取名字
	public String getVoiceNameByKey(String key) {
		// Reads the singleton's map rather than this instance's. A key missing from the map yields
		// its text before the first newline: "小美\n百度 离线" gives "小美", and a key with no newline
		// comes back whole.
		String name = instance(MyApplication.getInstance()).mAnchorNameMap.get(key);
		if (StringUtils.isEmpty(name)) {
			return key.split("\n")[0];
		} else {
			return name;
		}
	}
}
