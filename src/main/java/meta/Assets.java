/*
 * Stores named settings in four maps, one each for int, double, boolean and String values, and
 * makes each map only on its first append. The append methods create the map if needed and then
 * put the value. The set methods put only into a map that already exists and otherwise print an
 * error. The int, double and boolean getters unbox the stored value, so a missing key throws
 * NullPointerException, while getStringValue returns null for a missing key. Any getter throws if
 * its map was never created. Each instance takes a number from a static counter and a name built
 * from it.
 */
package meta;

import java.util.HashMap;
import java.util.Map;

import util.DJ;

/*
 *  設定値管理クラス
 * 
 * ドメインが持つ属性値の入れ物。
 */

public class Assets extends Entity {
	/**
	 * Shared by all instances and raised once for each one built.
	 */
	static int numOfAssets = 0;
	protected int assetsNo;

	protected Map<String, Integer> integerMap;
	protected Map<String, Double> doubleMap;
	protected Map<String, Boolean> booleanMap;
	protected Map<String, String> textMap;


	/*
	 * コンストラクター
	 */

	public Assets(){
		initAssets();
	}


	/*
	 * 初期化
	 */

	private void initAssets(){
		assetsNo = numOfAssets++;
		// The name is fixed here, so a later setAssetsNo changes the number but not the name.
		entityName = "Assert" + assetsNo;
		DJ.print_("Assets is created! --- ");
	}


	/*
	 * ゲッターセッター
	 */

	public void setAssetsNo(int assetsNo){this.assetsNo = assetsNo;}
	public int getAssetsNo(){return assetsNo;}


	/*
	 * Mapを作成する。
	 */

	private void makeIntegerMap(){
		integerMap = new HashMap<>();
	}

	private void makeDoubleMap(){
		doubleMap = new HashMap<>();
	}

	private void makeBooleanMap(){
		booleanMap = new HashMap<>();
	}

	private void makeTextMap(){
		textMap = new HashMap<>();
	}


	/*
	 * Mapのキーと値を追加する。
	 */

	public void appendInteger(String key, int value){
		// The first append of each type creates its map, so an Assets with no appends holds null
		// maps.
		if(integerMap == null){
			makeIntegerMap();
		}
		integerMap.put(key, value);
	}

	public void appendDouble(String key, double value){
		if(doubleMap == null){
			makeDoubleMap();
		}
		doubleMap.put(key, value);
	}

	public void appendBoolean(String key, boolean flag){
		if(booleanMap == null){
			makeBooleanMap();
		}
		booleanMap.put(key, flag);
	}

	public void appendString(String key, String text){
		if(textMap == null){
			makeTextMap();
		}
		textMap.put(key, text);
	}


	/*
	 * キーから値を取得する。
	 */

	public int getIntegerValue(String key){
		// Unboxing the Integer throws NullPointerException when the key is missing.
		return integerMap.get(key);
	}

	/*
	 * キーにInteger値を設定する。
	 */
	public void setIntegerValue(String key, int value){
		// Unlike appendInteger, this never creates the map, so an append must come first.
		if (integerMap == null) {
			DJ._print("Assets.setIntegerValue() Error:Integer asset is null. key=" + key + ", Value=" + value + ".");
		} else {
			integerMap.put(key, value);
		}
	}

	public double getDoubleValue(String key){
		return doubleMap.get(key);
	}

	/*
	 * キーにDouble値を設定する。
	 */
	public void setDoubleValue(String key, double value){
		if (doubleMap == null) {
			DJ._print("Assets.setDoubleValue() Error:Double asset is null. key=" + key + ", Value=" + value + ".");
		} else {
			doubleMap.put(key, value);
		}
	}

	public boolean getBooleanValue(String key){
		return booleanMap.get(key);
	}

	/*
	 * キーにBoolean値を設定する。
	 */
	public void setBooleanValue(String key, boolean flag){
		if (booleanMap == null) {
			DJ._print("Assets.setBooleanValue() Error:Boolean asset is null. key=" + key + ", Value=" + flag + ".");
		} else {
			booleanMap.put(key, flag);
		}
	}

	public String getStringValue(String key){
		return textMap.get(key);
	}

	/*
	 * キーにString値を設定する。
	 */
	public void setStringValue(String key, String text){
		if (textMap == null) {
			DJ._print("Assets.setStringValue() Error:String asset is null. key=" + key + ", Value=" + text + ".");
		} else {
			textMap.put(key, text);
		}
	}
}
