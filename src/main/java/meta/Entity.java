package meta;

/*
 *  エンティティクラス
 * 
 * ドメインと設定値（Assets）の共通の親クラス。
 * エンティティの名前を保持する。
 */

public class Entity {
	protected String entityName;


	/*
	 * ゲッター
	 */

	public String getEntityName(){return entityName;}
}
