/*
 * Marks the root of the domain tree; it keeps Domain's numbering and prints only its first child,
 * never a parent.
 */
package meta;

import util.DJ;

/*
 *  カオス領域クラス
 * 
 * ドメインの親子関係の根となる領域。
 */

public class Chaos extends Domain {


	/*
	 * コンストラクタ
	 */

	public Chaos(){
		initChaos();
	}


	/*
	 * 初期化
	 */

	private void initChaos(){
		// The Domain constructor has already run, so domainNo is set and the name matches the one
		// Domain gave.
		entityName = "Domain" + domainNo;
		DJ.print("Chaos is created!");
	}


	/*
	 * このドメインの情報を文字列で返す。
	 * 
	 * @see meta.Domain#whoAreYou()
	 */
	@Override
	public String whoAreYou(){
		String who = getClass().getName();

		String child = "none";
		if(!childDomainList.isEmpty()){
			child = this.childDomainList.get(0).getEntityName();
		}

		return " I'm a chaos; " + entityName + ", Class:" + who + ", Child:" + child;
	}
}
