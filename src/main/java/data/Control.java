package data;

/**
 * 制御系と制御対象。
 * 制御対象は慣性（質量）と粘性摩擦をもつ負荷で、モーターの力で駆動される。
 * 力はＤＡＣのカウント数で与え、１カウントは 5V/1024 の力になる。
 * 制御系は速度の比例・積分（PI）制御で、stopSpeedControl()までは
 * 時刻０で立ち上がる単位ステップの速度指令に従う力を自分で計算し、その後は setForce() の力で駆動する。
 * execute() の１回で時間を 1/1000 進める（タスクの dataNum = 1000 に合わせる）。
 */
public class Control {

	/** ＤＡＣ１カウントあたりの力 [V / #] */
	static final double VOLT_PER_COUNT = 5.0 / 0x400;
	/** １ステップの時間 */
	static final double DT = 1.0 / 1000;
	/** ステップ状の速度指令（時刻０で立ち上がる） */
	static final double SPEED_COMMAND = 1.0;

	// 制御系のゲインと制御対象のパラメータ
	private int speedGain, integralGain;
	private double mass = 1.0, friction, massBase = 1.0;
	// 制御系のモード
	private boolean speedControl = true, feedback = true;
	// 制御系と制御対象の状態
	private double clock, force, integral;
	private double acceleration, speed, position;

	/**
	 * 制御系と制御対象を生成する（速度制御とフィードバックは有効）。
	 */
	public Control() {
	}

	/**
	 * 制御系のゲインと制御対象のパラメータを設定する。
	 * @param speedGain 比例ゲイン [# / (速度)]
	 * @param integralGain 積分ゲイン [# / (速度・時間)]
	 * @param inertia 慣性質量
	 * @param friction 粘性摩擦係数
	 */
	public void setParameter(int speedGain, int integralGain, double inertia, double friction) {
		this.speedGain = speedGain;
		this.integralGain = integralGain;
		this.mass = inertia;
		this.friction = friction;
	}

	/**
	 * 時刻と状態を０（静止）に戻す。モードとパラメータはそのまま。
	 */
	public void resetControl() {
		clock = 0.0;
		force = 0.0;
		integral = 0.0;
		acceleration = 0.0;
		speed = 0.0;
		position = 0.0;
	}

	/**
	 * 時間を１ステップ進める。
	 * 速度制御中は速度指令と速度の偏差（フィードバック停止中は指令そのもの）から力を求め、
	 * 力と粘性摩擦から加速度を求めて速度と位置を積分する。
	 */
	public void execute() {
		if (speedControl) {
			double error = SPEED_COMMAND;
			if (feedback) {error -= speed;}
			integral += integralGain * error * DT;
			force = speedGain * error + integral;
		}
		double accel = (force * VOLT_PER_COUNT - friction * speed) / mass;
		acceleration = accel * DT; // １ステップの速度の変化
		speed += acceleration;
		position += speed * DT;
		clock += DT;
	}

	/** 制御対象に与える力 [#] を設定する（速度制御を止めているとき execute() が使う）。 */
	public void setForce(double force) {
		this.force = force;
	}

	/** 制御対象に与えている力 [#] */
	public double getForce() {
		return force;
	}

	/** 直前のステップの加速度（１ステップでの速度の変化） */
	public double getAcceleration() {
		return acceleration;
	}

	/** 速度 */
	public double getSpeed() {
		return speed;
	}

	/** 位置 */
	public double getPosition() {
		return position;
	}

	/** 速度制御を止める（execute() は setForce() の力を使う）。 */
	public void stopSpeedControl() {
		speedControl = false;
	}

	/** 速度制御を始める。 */
	public void startSpeedControl() {
		speedControl = true;
	}

	/** 速度のフィードバックを止める（オープンループ制御）。 */
	public void stopFeedback() {
		feedback = false;
	}

	/** 速度のフィードバックを始める（クローズループ制御）。 */
	public void startFeedback() {
		feedback = true;
	}

	/**
	 * 速度のステップ応答：比例制御のクローズループに単位ステップの速度指令を与えたときの、
	 * 時刻 clock での速度（いまの比例ゲイン・慣性質量・粘性摩擦から求める一次遅れの応答）。
	 * @param clock 時刻
	 * @return 速度
	 */
	public double speed_step(double clock) {
		double gain = speedGain * VOLT_PER_COUNT;
		return gain / (gain + friction) * (1.0 - Math.exp(-(gain + friction) / mass * clock));
	}

	/**
	 * Ｓ字状の速度指令：時刻 0 から 1 の間に 0 から 1 へ滑らかに加速する。
	 * @param clock 時刻
	 * @return 速度指令
	 */
	public double getS_Curve(double clock) {
		return (3.0 - 2.0 * clock) * clock * clock;
	}

	/** 負荷の質量の基準値を設定する（massChanger() はこの値のまわりで質量を変える）。 */
	public void setMassBase(double massBase) {
		this.massBase = massBase;
	}

	/** 負荷の質量を基準値の 0.5 倍から 1.5 倍の間で時刻とともに正弦波状に変える（周期 1）。 */
	public void massChanger() {
		mass = massBase * (1.0 + 0.5 * Math.sin(2.0 * Math.PI * clock));
	}

	/** 負荷の質量 */
	public double getMass() {
		return mass;
	}

}
