/*
 * Builds a small tree of Chaos and Domain objects, prints each one's identity, ancestor chain and
 * children, then stores and reads back integer, real, boolean and string values in the Assets of
 * three of them, printing every result. After these checks it runs an epoch loop that only
 * measures and prints lap times. In that loop it waits on the task's own monitor, so another
 * thread can pause or abort it through the flags inherited from Task. runTask records beginTime
 * and then calls metaTask, which uses that value together with Task's other timing fields to print
 * totals at the end.
 */
package task;

import java.util.ArrayList;

import meta.Assets;
import meta.Chaos;
import meta.Domain;

import util.DJ;
import util.TimeStamp;

/**
 * MetaTask is a class to verify system structure of Chaos.
 */
public class MetaTask extends Task {

	/**
	 * Last epoch index, so the loop runs epoch+1 times (i = 0 to 20). An abort overwrites it with
	 * the index reached, so the closing average divides by the number of epochs actually run.
	 */
	int epoch = 20;
	/**
	 * Every interval-th epoch is printed. It must be at least 1, because it is the divisor in the
	 * modulo test.
	 */
	int interval = 1;
	
	
	/**
	 * Runs on the task thread through Task.run. beginTime is set before metaTask so that the final
	 * processing time covers the whole check.
	 */
	@Override
	public void runTask(){	
		/*
		 * 動作シミュレーション実行開始時刻を表示する。
		 */
		DJ._print("・タスク開始日時：",TimeStamp.getTimeFormated());
		/*
		 * タスク処理の開始時刻を記録する。
		 */
		beginTime = System.currentTimeMillis();
		//////////////////////
		/*
		 * タスク処理を開始する。
		 * 引数なしでメタ・タスクを実行する。
		 */
		metaTask();
		//////////////////////
		
	}
	
	
	
	
	/**
	 * メタ・タスクを実行する。
	 * メタ・タスクの目的はChaosクラスの動作確認である。 
	 */
	public void metaTask(){
		DJ._print("MetaTask.metaTask() ==================");
		DJ.print_(", epoch=",epoch);
		DJ.print_(", interval=",interval);

		DJ._print("・実行開始時刻：",TimeStamp.getTimeFormated());
		
		/* 
		 * Chaosのテスト
		 * 
		 */
		/** Chaos を生成する */
		DJ._print("## Chaosクラスのインスタンスchaosを生成");
		Chaos chaos = new Chaos();
		/** 生成したクラス名と識別項目を表示する。 */
		String reply = chaos.whoAreYou();
		DJ.print("## 誰何chaos："+reply);

		/** domainA を生成→chaosの配下に登録する */
		DJ._print("## DomainクラスのインスタンスdomainAを生成");
		// The tree built below is chaos → {domainA, domainX}, domainA → {domainB, domainC,
		// domainY}, and domainC → {domainD, domainZ}.
		Domain domainA = new Domain();
		chaos.registerDomain(domainA);
		/** domainAの識別項目を表示する。 */
		ArrayList<Domain> domainList = chaos.getChildDomainList();
		// Index 0 because domainA is the first domain registered under chaos. Every read-back
		// index below follows the same registration order.
		Domain aDomain = domainList.get(0);
		reply = aDomain.whoAreYou();
		DJ.print("## 誰何domainA："+reply);

		/** domainB を生成→domainAの配下に登録する */
		DJ._print("## DomainクラスのインスタンスdomainBを生成");
		Domain domainB = new Domain();
		domainA.registerDomain(domainB);
		/** domainBの識別項目を表示する。 */
		domainList = domainA.getChildDomainList();
		aDomain = domainList.get(0);
		reply = aDomain.whoAreYou();
		DJ.print("## 誰何domainB："+reply);

		/** domainC を生成→domainAの配下に登録する */
		DJ._print("## DomainクラスのインスタンスdomainCを生成");
		Domain domainC = new Domain();
		domainA.registerDomain(domainC);
		/** domainCの識別項目を表示する。 */
		domainList = domainA.getChildDomainList();
		// domainC was the second child registered under domainA, hence index 1.
		aDomain = domainList.get(1);
		reply = aDomain.whoAreYou();
		DJ.print("## 誰何domainC："+reply);

		/** domainD を生成→domainCの配下に登録する */
		DJ._print("## DomainクラスのインスタンスdomainDを生成");
		Domain domainD = new Domain();
		domainC.registerDomain(domainD);
		/** domainDの識別項目を表示する。 */
		domainList = domainC.getChildDomainList();
		aDomain = domainList.get(0);
		reply = aDomain.whoAreYou();
		DJ.print("## 誰何domainD："+reply);

		/** domainX を生成→chaosの配下に登録する */
		DJ._print("## DomainクラスのインスタンスdomainXを生成");
		Domain domainX = new Domain();
		chaos.registerDomain(domainX);
		/** domainXの識別項目を表示する。 */
		reply = chaos.getChildDomainList().get(1).whoAreYou();
		DJ.print("## 誰何domainX："+reply);

		/** domainY を生成→domainAの配下に登録する */
		DJ._print("## DomainクラスのインスタンスdomainYを生成");
		Domain domainY = new Domain();
		domainA.registerDomain(domainY);
		/** domainYの識別項目を表示する。 */
		domainList = domainA.getChildDomainList();
		// Index 2 because domainY is the third child registered under domainA. aDomain keeps this
		// reference and is reused for the whole-tree print.
		aDomain = domainList.get(2);
		reply = aDomain.whoAreYou();
		DJ.print("## 誰何domainY："+reply);

		/** domainZ を生成→domainCの配下に登録する */
		DJ._print("## DomainクラスのインスタンスdomainZを生成");
		Domain domainZ = new Domain();
		domainC.registerDomain(domainZ);
		/** domainZの識別項目を表示する。 */
		reply = domainC.getChildDomainList().get(1).whoAreYou();
		DJ.print("## 誰何domainZ："+reply);

		/** 再度、各クラスの識別項目を表示する。 */
		DJ._print("## 各クラスに再度誰何：");
		// This second round queries the local references directly instead of going through the
		// child lists, so its replies can be compared with the ones read back by index.
		reply = chaos.whoAreYou();
		DJ.print("## 誰何chaos："+reply);
		reply = domainA.whoAreYou();
		DJ.print("## 誰何domainA："+reply);
		reply = domainB.whoAreYou();
		DJ.print("## 誰何domainB："+reply);
		reply = domainC.whoAreYou();
		DJ.print("## 誰何domainC："+reply);
		reply = domainD.whoAreYou();
		DJ.print("## 誰何domainD："+reply);
		reply = domainX.whoAreYou();
		DJ.print("## 誰何domainX："+reply);
		reply = domainY.whoAreYou();
		DJ.print("## 誰何domainY："+reply);
		reply = domainZ.whoAreYou();
		DJ.print("## 誰何domainZ："+reply);

		/** 先祖系統を表示する。 */
		DJ._print("## chaosの先祖系統：");
		chaos.printAncestorList();
		DJ._print("## domainAの先祖系統：");
		domainA.printAncestorList();
		DJ._print("## domainBの先祖系統：");
		domainB.printAncestorList();
		DJ._print("## domainCの先祖系統：");
		domainC.printAncestorList();
		DJ._print("## domainDの先祖系統：");
		domainD.printAncestorList();
		DJ._print("## domainXの先祖系統：");
		domainX.printAncestorList();
		DJ._print("## domainYの先祖系統：");
		domainY.printAncestorList();
		DJ._print("## domainZの先祖系統：");
		domainZ.printAncestorList();

		/** 子領域の系統を表示する。 */
		DJ._print("## chaosの子領域の系統：");
		chaos.printChildList();
		DJ._print("## domainAの子領域の系統：");
		domainA.printChildList();
		DJ._print("## domainBの子領域の系統：");
		domainB.printChildList();
		DJ._print("## domainCの子領域の系統：");
		domainC.printChildList();
		DJ._print("## domainXの子領域の系統：");
		domainX.printChildList();
		DJ._print("## domainYの子領域の系統：");
		domainY.printChildList();
		DJ._print("## domainZの子領域の系統：");
		domainZ.printChildList();

		/** 全領域の系統を表示する。 */
		DJ._print("## 全領域のリスト：");
		// aDomain still holds the domain read at index 2 under domainA, so the whole-tree print
		// starts from domainY rather than from chaos.
		aDomain.printAllDomain();
		
		/** Assetsのテスト */
		DJ._print("## 資産クラスの操作");
		/** 自分の資産クラスを取得し、資産番号と資産名を表示する。*/
		Assets assets = chaos.getAssets();
		String assetsName = assets.getEntityName();
		int assetsNo = assets.getAssetsNo();
		DJ.print("資産番号="+assetsNo+", 資産名="+assetsName);

		/** 整数値を記録し、記録値を取出して表示する。*/
		DJ._print("## 整数データ");
		assets.appendInteger("val3", 3);
		assets.appendInteger("val4", 4);
		DJ.print("val3="+assets.getIntegerValue("val3"));
		DJ.print("val4="+assets.getIntegerValue("val4"));
		/** 整数値を再設定し、設定値を取出して表示する。*/
		assets.setIntegerValue("val4", 50);
		// val5 was never appended, so this calls setIntegerValue on a name with no earlier record,
		// while the line before replaces val4's 4 with 50.
		assets.setIntegerValue("val5", 60);
		DJ.print("val4="+assets.getIntegerValue("val4"));
		DJ.print("val5="+assets.getIntegerValue("val5"));

		/** 実数値を記録し、記録値を取り出して表示する。 */
		DJ._print("## 実数データ");
		/** domainCの資産クラスを取得し、資産番号と資産名を表示する。*/
		assets = domainC.getAssets();
		// From here assets refers to domainC's Assets, so the real and boolean values below are
		// all stored under domainC.
		assetsName = assets.getEntityName();
		assetsNo = assets.getAssetsNo();
		DJ.print("DomainC 資産番号="+assetsNo+", 資産名="+assetsName);
		/** 実数値を記録し、記録値を取り出して表示する。 */
		assets.appendDouble("val3.14", 3.14);
		// As with the integers, this mixes append for one new name with set for others.
		assets.setDoubleValue("val500", 500.0);
		assets.setDoubleValue("ルート２", 1.4142);
		DJ.print("val3.14="+assets.getDoubleValue("val3.14"));
		DJ.print("val500="+assets.getDoubleValue("val500"));
		DJ.print("ルート２="+assets.getDoubleValue("ルート２"));

		/** 論理値を記録し、記録値を取り出して表示する。 */
		DJ._print("## 論理データ");
		/** domainCの資産番号と資産名を表示する。*/
		DJ.print("DomainC 資産番号="+assetsNo+", 資産名="+assetsName);
		/** 論理値を記録し、記録値を取り出して表示する。 */
		assets.appendBoolean("True", true);
		// The number and name printed just above were read earlier for domainC and are still
		// correct, because assets has not been reassigned.
		assets.setBooleanValue("False", false);
		assets.setBooleanValue("正論理", true);
		DJ.print("True="+assets.getBooleanValue("True"));
		DJ.print("False="+assets.getBooleanValue("False"));
		DJ.print("正論理="+assets.getBooleanValue("正論理"));
		
		/** 文字列を記録し、記録値を取り出して表示する。 */
		DJ._print("## 文字列データ");
		/** assetsの変数に
		 * domainZの資産クラスを取得し、資産番号と資産名を表示する。*/
		assets = domainZ.getAssets();
		// assets now switches to domainZ, so the string values are kept apart from domainC's.
		assetsName = assets.getEntityName();
		assetsNo = assets.getAssetsNo();
		DJ.print("DomainZ 資産番号="+assetsNo+", 資産名="+assetsName);
		/** 文字列を記録し、記録値を取り出して表示する。 */
		assets.appendString("TextA", "エイ");  
		assets.setStringValue("テキストＢ", "ビー");  
		assets.appendString("テキストＣ", "Ｃｃ");  
		DJ.print("TextA="+assets.getStringValue("TextA"));
		DJ.print("テキストＢ="+assets.getStringValue("テキストＢ"));
		DJ.print("テキストＣ="+assets.getStringValue("テキストＣ"));
		
				
		/*
		 * タスク処理の本体。
		 * ユーザが、ポーズ、中断を操作できるようにする。
		 * ********************** */
		DJ._print(" ##### メタ・タスクの実行開始 #####");
		// With epoch=20 this runs 21 times. The body does no work besides timing, so it only
		// exercises printing, pause and abort.
		for ( int i=0; i<=epoch; i++ ){

			// Only the intervalFlag computation lies between the two nanoTime calls. With
			// interval=1, i%1 is 0, which equals interval-1, so every epoch prints. With
			// interval=5, only epochs 4, 9, 14, 19 and the final 20 would print.
			startTime = System.nanoTime();

			// 最後のエポックは必ず表示の対象となる。
			intervalFlag = ((i % interval) == (interval-1)) | (i == epoch);
						
			endTime = System.nanoTime();
			// Converts nanoseconds to milliseconds; for example, 1,500,000 ns gives 1.5 ms.
			double lapTime_ = (double)(endTime - startTime)/1000000.0;
			// A zero reading keeps the previous lapTime, and that older value is added to
			// totalTime again.
			if( lapTime_ > 0 ) lapTime = lapTime_;
			totalTime = totalTime + lapTime;

			/* ********************** */

			// 1エポック分の処理を終了する。
			if ( intervalFlag ){
				DJ._print_(" i="+i);
				DJ.print_(" lapTime = ",lapTime);
				DJ.print("[msec]");

				/*
				 * その後のpause action の処理
				 */
				// Pause action happens here. Pause is escaped by notify()=pauseTask().
				synchronized (this) {
					try {
						// wait needs the monitor held by the synchronized block. It sleeps
						// SLEEP_TIME (1 ms) on each printed epoch, and if pauseFlag is set it then
						// blocks until pauseTask or abortTask calls notify.
						wait(MetaTask.SLEEP_TIME);
						if ( pauseFlag ){
							wait();							
						}
					}catch(InterruptedException ex) {
						// An interrupt is only reported, and the loop carries on with the next
						// epoch.
						DJ.print("***** ERROR ***** "+getClass().getName()+"\n" +
									" Exception occur in wait(sleepTime):"+ex.toString());
					}
				}
			}
		
			
			// The abort check runs on every epoch, whether or not that epoch was printed.
			if ( abortFlag ){
				DJ._print("##### Abort action requested");
				// Setting epoch to the current index ends the loop after the increment. Aborting
				// at i=7 leaves epoch=7, and the average then divides by 8, the number of epochs
				// run.
				epoch = i;
			}
			
		}
		DJ._print(" End of all epoch ---------------");

		
		/*
		 * 各変数の最終値を記録する。
		 */
		DJ._print("・各変数の最終値");
		DJ.print(" Last epoch = ", epoch);
		// totalTime is in milliseconds, so dividing by 1000 gives seconds.
		DJ._print_("・総実行時間："+(totalTime/1000.0)+" [sec]");
		double aveTime = totalTime / (epoch + 1);
		DJ.print(", 平均実行時間："+aveTime+" [msec/epoch]");
		
		/*
		 * タスク終了日時を表示する。
		 */
		DJ.print_("・タスク終了日時：",TimeStamp.getTimeFormated());
		finishTime = System.currentTimeMillis();
		// Wall-clock time since runTask set beginTime. It includes the setup checks and the waits,
		// unlike totalTime.
		DJ.print(", タスク処理時間："+((finishTime-beginTime)/1000.0)+" [sec]");


	}
	
		
}
