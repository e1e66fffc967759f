/*
 * Builds a tree of domains in which registerDomain links child and parent both ways. Each domain
 * takes a number and name from a static counter and gets an empty Assets of its own.
 * getAncestorList walks upward by first parent only and stops at a domain with no parent or at a
 * Chaos. getAllDomain takes the last ancestor found as the top and collects it and all its
 * descendants depth-first, parent before children. The print methods turn these lists into one
 * comma-separated line of names.
 */
package meta;

import java.util.ArrayList;

import util.DJ;

/*
 *  ドメインクラス
 * 
 * ドメイン・エンティティクラスの親クラス。
 * ドメインの親子関係の登録・参照などの基本操作を提供する。
 */

public class Domain extends Entity {
	static int numOfDomain = 0;
	protected int domainNo;
	protected ArrayList<Domain> childDomainList;
	protected ArrayList<Domain> parentDomainList;
	/*
	 * その領域の持つ属性値情報を格納する。
	 */
	private Assets assets;

	/* 
	 * 自らを要素とするドメインの木のリスト。
	 */
	private ArrayList<Domain> domainTree;



	/*
	 *  コンストラクタ
	 */

	public Domain(){
		initDomain();
	}


	/*
	 * 領域の初期化
	 */

	private void initDomain(){
		// Construction order sets the number, so domains are numbered 0, 1, 2 and so on across
		// every subclass.
		domainNo = numOfDomain++;
		entityName = "Domain" + domainNo;
		childDomainList = new ArrayList<Domain>();
		parentDomainList = new ArrayList<Domain>();
		domainTree = new ArrayList<Domain>();
		// The tree list starts with only this domain and nothing here adds to it.
		domainTree.add(this); // 自分を要素に持つリストを作成しておく。
		assets = new Assets(); // 空の設定値を作成しておく。
		DJ.print_("Domain is created! --- ");
	}


	/*
	 * ゲッター／セッター
	 */

	public void setDomainNo(int domainNo){this.domainNo = domainNo;}
	public int getDomainNo(){return domainNo;}


	/*
	 * Domainへの登録方法
	 */

	/*
	 * ドメインを親子関係として登録する。
	 * 
	 * @param aDomain
	 */
	public void registerDomain(Domain aDomain){
		// There is no duplicate check, so registering the same pair twice lists it twice on both
		// sides; the first-parent walks assume the links form no cycle.
		childDomainList.add(aDomain);
		aDomain.parentDomainList.add(this);
		DJ.print("Domain is added!");
	}

	/*
	 * Entityの情報を文字列で返す。
	 */
	public String whoAreYou(){
		String who = getClass().getSimpleName();

		String parent = "none";
		if(!parentDomainList.isEmpty()){
			parent = this.parentDomainList.get(0).getEntityName();
		}

		String child = "none";
		if(!childDomainList.isEmpty()){
			child = this.childDomainList.get(0).getEntityName();
		}

		return "Name:" + entityName + ", Class:" + who + ", Parent:" + parent + ", Child:" + child;
	}

	public ArrayList<Domain> getChildDomainList(){
		return childDomainList;
	}

	/**
	 * Nearest ancestor first; for C under B under A, the result is [B, A].
	 */
	public ArrayList<Domain> getAncestorList(){
		ArrayList<Domain> ancestorList = new ArrayList<Domain>();
		ancestorList = getAncestorDomain(this, ancestorList);
		return ancestorList;
	}
	private ArrayList<Domain> getAncestorDomain(Domain aDomain, ArrayList<Domain> ancestorList){
		if(aDomain.parentDomainList == null){
			DJ._print("There are no parent-domain list.");
			DJ.print("Domain name:" + aDomain.getEntityName());
			return ancestorList;
		}
		DJ.print("Domain name:" + aDomain.getEntityName());
		if(aDomain.parentDomainList.size()<1){
			if( aDomain instanceof Chaos ){
				DJ.print("This domain is Chaos.");
			}
			return ancestorList;
		}
		// Only the first parent is followed, so any other parents are left out.
		Domain parentDomain = aDomain.parentDomainList.get(0);
		if(parentDomain == null){
			DJ._print("Parent domain is null.");
		}else{
			DJ.print("Parent-domain name:" + parentDomain.getEntityName());
			ancestorList.add(parentDomain);
			// A Chaos parent is added but not climbed past, so Chaos ends the list.
			if( parentDomain instanceof Chaos ){
				DJ._print("Root domain is Chaos.");
			}else{
				ancestorList = getAncestorDomain(parentDomain, ancestorList);
			}
		}
		return ancestorList;
	}

	public ArrayList<Domain> getAllDomain(){
		ArrayList<Domain> allDomainList = new ArrayList<Domain>();
		ArrayList<Domain> ancestorList = getAncestorList();
		int size = ancestorList.size();
		// 先祖がいなければ自分が最上位
		Domain topDomain = size < 1 ? this : ancestorList.get(size-1);
		allDomainList = appendChildDomain(topDomain,allDomainList);
		return allDomainList;
	}
	private ArrayList<Domain> appendChildDomain(Domain aDomain, ArrayList<Domain> domainList){
		// Adding before recursing gives preorder, so each parent comes before its children.
		domainList.add(aDomain);
		if(aDomain.childDomainList == null){
			DJ._print("Domain.appendChildDomain(): Domain[" + aDomain.getEntityName() + "] is null.");
			return domainList;
		}
		int numOfChildren = aDomain.childDomainList.size();
		if(numOfChildren<1){
			DJ._print("Domain.appendChildDomain(): Domain[" + aDomain.getEntityName() + "] has no child.");
			return domainList;
		}
		for(int i=0; i<numOfChildren; i++){
			Domain aChildDomain = aDomain.childDomainList.get(i);
			// Each call appends into the same list, so the return value can be ignored.
			appendChildDomain(aChildDomain, domainList);
		}
		return domainList;
	}

	public ArrayList<Domain> getDomainTree(){
		return domainTree;
	}

	public static String getDomainNames(ArrayList<Domain> aDomainList){
		StringBuilder sb = new StringBuilder("Domain names:");
		// The list must have at least one entry, or get(0) throws; for two domains the result
		// reads "Domain names:Domain1, Domain0.".
		sb.append(aDomainList.get(0).entityName);
		for(int i=1; i<aDomainList.size(); i++){
			sb.append(", ").append(aDomainList.get(i).entityName);
		}
		sb.append(".");
		return sb.toString();
	}

	public void printAncestorList(){
		ArrayList<Domain> anAncestorList = getAncestorList();
		DJ.print_("先祖系統：");
		// Empty lists are caught here because getDomainNames needs at least one entry.
		if(anAncestorList.size()<1){
			DJ.print("There are no ancestor.");
			return;
		}
		DJ.print(getDomainNames(anAncestorList));
	}

	public void printChildList(){
		DJ.print_("子領域系統：");
		if(childDomainList.size()<1){
			DJ.print("There are no child.");
			return;
		}
		DJ.print(getDomainNames(childDomainList));
	}

	public void printAllDomain(){
		ArrayList<Domain> allDomainList = getAllDomain();
		if(allDomainList==null){
			DJ._print("Domain.printAllDomain(): All-Domain-List is null.");
			return;
		}
		if(allDomainList.size()<1){
			DJ._print("Domain.printAllDomain(): There are no Domain.");
			return;
		}
		DJ.print_("全領域系統：");
		DJ.print(getDomainNames(allDomainList));
	}

	/**
	 * Replaces the Assets made in the constructor.
	 */
	public void setAssets(Assets assets){
		this.assets = assets;
	}

	public Assets getAssets(){
		return assets;
	}
}
