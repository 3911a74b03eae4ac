package com.weltarex.newrevengepigch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Save data lives in one private SharedPreferences file; each save call commits right away and
 * returns the commit result.
 */
public class StoreSP
{

	/**
	 * Renaming this file makes earlier saves unreadable.
	 */
	private static final String FILENAME = "coolball"; // 文件存档
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;

	public StoreSP(MID gamemidlet)
	{
		preferences = gamemidlet.getSharedPreferences(FILENAME,
				Context.MODE_PRIVATE);
		// One editor is made here and reused by every save, remove and clear call.
		editor = preferences.edit();
	}

	public void saveData(MC gamecanvas)
	{
		// Level and score commit separately, so if the second commit fails the new level is stored
		// with the old score.
		saveIntData("level", Level.level); // 把LEVEL排数 保存下来
		// 存储分数
		saveIntData("socker", UI_Score.jifen);
	}

	public void loadData(MC gamecanvas)
	{
		// With no stored level, the in-memory Level.level is kept; a missing score falls back to 0
		// instead.
		Level.level = getIntData("level", Level.level);// 读取level排数
	
		// 读取分数
		UI_Score.jifen = getIntData("socker", 0);
		// gamecanvas.m_ui.uS must already exist, or this throws after the score is read.
		gamecanvas.m_ui.uS.SetScore(UI_Score.jifen);
	}

	/***
	 * 删除指定键保存的数据
	 * 
	 * @param key
	 *            值的键
	 * @return 操作结果 true 成功；失败
	 */
	protected boolean remove(String key)
	{
		// 从编辑器移除数据存储
		return editor.remove(key).commit();
	}

	/***
	 * 清空数据
	 * 
	 * @return 操作结果 true 成功；可能存在失败情况
	 */
	protected boolean clearAll()
	{
		// 清空数据
		return editor.clear().commit();
	}

	/***
	 * 保存int型数据
	 * 
	 * @param key
	 *            键
	 * @param val
	 *            数值
	 * @return 操作结果 true 成功；可能存在失败情况
	 */
	protected boolean saveIntData(String key, int val)
	{
		// 保存int型数据到编辑器
		return editor.putInt(key, val).commit();
	}

	/***
	 * 读取指定键保存的int型数据
	 * 
	 * @param key
	 *            键
	 * @param defVal
	 *            当没有键存储时候的默认返回值
	 * @return 操作结果 defVal 成功；返回上次占存的数据
	 */
	protected int getIntData(String key, int defVal)
	{
		// 读取int型数据
		return preferences.getInt(key, defVal);
	}

	/***
	 * 保存Float型数据
	 * 
	 * @param key
	 *            键
	 * @param val
	 *            数值
	 * @return 操作结果 true 成功；可能存在失败情况
	 */
	protected boolean saveFloatData(String key, float val)
	{
		// 保存float型数据
		return editor.putFloat(key, val).commit();
	}

	/***
	 * 读取指定键保存的Float型数据
	 * 
	 * @param key
	 *            键
	 * @param defVal
	 *            当没有键存储时候的默认返回值
	 * @return 操作结果 defVal 成功；返回上次占存的数据
	 */
	protected float getFloatData(String key, float defVal)
	{
		// 读取float型数据
		return preferences.getFloat(key, defVal);
	}

	/***
	 * 保存long型数据
	 * 
	 * @param key
	 *            键
	 * @param val
	 *            数值
	 * @return 操作结果 true 成功；可能存在失败情况
	 */
	protected boolean saveLongData(String key, long val)
	{
		// 保存long型数据
		return editor.putLong(key, val).commit();
	}

	/***
	 * 读取指定键保存的long型数据
	 * 
	 * @param key
	 *            键
	 * @param defVal
	 *            当没有键存储时候的默认返回值
	 * @return 操作结果 defVal 成功；返回上次占存的数据
	 */
	protected long getLongData(String key, long defVal)
	{
		// 读取Long型数据
		return preferences.getLong(key, defVal);
	}

	/***
	 * 保存bool型数据
	 * 
	 * @param key
	 *            键
	 * @param val
	 *            数值
	 * @return 操作结果 true 成功；可能存在失败情况
	 */
	protected boolean saveBooleanData(String key, boolean val)
	{
		// 保存bool型数据
		return editor.putBoolean(key, val).commit();
	}

	/***
	 * 读取指定键保存的bool型数据
	 * 
	 * @param key
	 *            键
	 * @param defVal
	 *            当没有键存储时候的默认返回值
	 * @return 操作结果 defVal 成功；返回上次占存的数据
	 */
	protected boolean getBooleanData(String key, boolean defVal)
	{
		// 读取boolean型数据
		return preferences.getBoolean(key, defVal);
	}

	/***
	 * 保存string型数据
	 * 
	 * @param key
	 *            键
	 * @param val
	 *            数值
	 * @return 操作结果 true 成功；可能存在失败情况
	 */
	protected boolean saveStringData(String key, String val)
	{
		// 保存String型数据
		return editor.putString(key, val).commit();
	}

	/***
	 * 读取指定键保存的string型数据
	 * 
	 * @param key
	 *            键
	 * @param defVal
	 *            当没有键存储时候的默认返回值
	 * @return 操作结果 defVal 成功；返回上次占存的数据
	 */
	protected String getStringData(String key, String defVal)
	{
		// 读取String型数据
		return preferences.getString(key, defVal);
	}
}
