/*
 * Represents complex numbers as mutable pairs of doubles and builds vector and matrix algebra on
 * top of them. Instance add, sub, mul and div change the receiver in place, while product,
 * conjugate, copyComplex, sqrt and the static helpers return new objects. The static array and
 * matrix routines mostly copy or conjugate elements before calling the in-place operators, so
 * their inputs keep their values. The exceptions are the static product overloads that take a
 * scalar or a single Complex, which scale every element of the given array where it is. Matrix
 * routines that reject a size return null instead of throwing, and the toString and toFormat
 * families render single values, vectors and matrices as bracketed text.
 */
package util.comp;

import java.text.DecimalFormat;

import util.DJ;

public class Complex {
	public static final boolean H_COMP = false;
	public static final boolean V_COMP = true;

	private double real;
	private double imag;

	public Complex () {
		this.real = 0.0;
		this.imag = 0.0;
	}

	public Complex (double real, double imag) {
		this.real = real;
		this.imag = imag;
	}

	/**
	 * Each slot gets its own zero-valued object, so in-place arithmetic on one element never
	 * touches another.
	 */
	public static Complex[] complexArray(int length) {
		Complex[] compAry = new Complex[length];

		for (int i=0; i<length; i++) {
			compAry[i] = new Complex();
		}
		return compAry;
	}

	public static Complex[][] complexMatrix(int row, int col) {
		Complex[][] compMat = new Complex[row][col];

		for (int i=0; i<row; i++) {
			for (int j=0; j<col; j++) {
				compMat[i][j] = new Complex();
			}
		}
		return compMat;
	}

	/**
	 * Fills a square matrix with distinct zero objects, then replaces each diagonal entry with
	 * 1+0i.
	 */
	public static Complex[][] identityMatrix(int order) {
		Complex[][] identity = new Complex[order][order];

		for (int i=0; i<order; i++) {
			for (int j=0; j<order; j++) {
				identity[i][j] = new Complex();
			}
			identity[i][i] = new Complex(1.0, 0.0);
		}
		return identity;
	}

	public double getReal() {
		return this.real;
	}

	public double getImag() {
		return this.imag;
	}

	public void setReal(double real) {
		this.real = real;
	}

	public void setImag(double imag) {
		this.imag = imag;
	}

	/**
	 * Returns an independent object, which is how the matrix routines avoid mutating their inputs
	 * when they call mul.
	 */
	public Complex copyComplex() {
		return new Complex(this.real, this.imag);
	}

	public void setComplex(double real, double imag) {
		this.real = real;
		this.imag = imag;
	}

	public void setComplex(Complex complex) {
		this.real = complex.getReal();
		this.imag = complex.getImag();
	}

	/**
	 * Only the real part changes; the imaginary part is left as it is.
	 */
	public void add(double real) {
		this.real += real;
	}

	public void sub(double real) {
		this.real -= real;
	}

	/**
	 * Scales both parts, for example (1+2i)*3 becomes 3+6i.
	 */
	public void mul(double real) {
		this.real *= real;
		this.imag *= real;
	}

	public void div(double real) {
		this.real /= real;
		this.imag /= real;
	}

	/**
	 * Computes real/(a+bi) as real*(a-bi)/(a*a+b*b); for example 2/(1+i) gives denominator 2, so
	 * the result is 1-1i.
	 */
	public static Complex div(double real, Complex comp) {
		double deno = comp.real * comp.real + comp.imag * comp.imag;
		double _real = real * comp.real / deno;
		double _imag = -real * comp.imag / deno;

		return new Complex(_real, _imag);
	}

	public void add(Complex comp) {
		this.real += comp.real;
		this.imag += comp.imag;
	}

	public void sub(Complex comp) {
		this.real -= comp.real;
		this.imag -= comp.imag;
	}

	/**
	 * The new real part is held in a local first because the imaginary formula still needs the old
	 * real value; for example (1+2i)*(3+4i) gives real 3-8=-5 and imaginary 4+6=10.
	 */
	public void mul(Complex comp) {
		double _real = this.real * comp.real - this.imag * comp.imag;
		this.imag = this.real * comp.imag + this.imag* comp.real;

		this.real = _real;
	}

	/**
	 * Multiplies by the conjugate of comp over |comp|^2; (1+2i)/(1+i) gives denominator 2, real
	 * (1+2)/2=1.5 and imaginary (2-1)/2=0.5. The real result waits in a local until the imaginary
	 * part has used the old real value.
	 */
	public void div(Complex comp) {
		double denominator = comp.real * comp.real + comp.imag * comp.imag;
		double _real = (this.real * comp.real + this.imag * comp.imag) / denominator;
		this.imag    = (this.imag * comp.real - this.real * comp.imag) / denominator;

		this.real = _real;
	}

	public static Complex [] copyComplex(Complex[] compArray) {
		int length = compArray.length;
		Complex[] resultArray = new Complex[length];
		for (int i=0; i<length; i++) {
			resultArray[i] = new Complex(compArray[i].real,  compArray[i].imag);
		}
		return resultArray;
	}

	/**
	 * The column count comes from row 0, so every row must be at least that long.
	 */
	public static Complex [][] copyComplex(Complex[][] compArray) {
		int row = compArray.length;
		int col = compArray[0].length;
		Complex[][] resultArray = new Complex[row][col];
		for (int i=0; i<row; i++) {
			for (int j=0; j<col; j++) {
				resultArray[i][j] = new Complex(compArray[i][j].real,  compArray[i][j].imag);
			}
		}
		return resultArray;
	}

	/**
	 * Same formula as mul(Complex), but the receiver stays unchanged and the result is a new
	 * object.
	 */
	public Complex product(Complex comp) {
		double _real = this.real * comp.real - this.imag * comp.imag;
		double _imag = this.real * comp.imag + this.imag * comp.real;

		Complex _product = new Complex(_real, _imag);

		return _product;
	}

	/**
	 * Scales every element in place, so callers that need the original values must copy first.
	 */
	public static void product(Complex[] target, double real) {
		int targetLength = target.length;

		for (int i=0; i<targetLength; i++){
			target[i].mul(real);
		}
	}

	public static void product(Complex[] target, Complex comp) {
		int targetLength = target.length;

		for (int i=0; i<targetLength; i++){
			target[i].mul(comp);
		}
	}

	public static void product(Complex[][] target, double real) {
		int targetLength = target.length;
		int lowLength = target[0].length;
		for (int i=0; i<targetLength; i++){
			for (int j=0; j<lowLength; j++) {
		 		target[i][j].mul(real);
			}
		}
	}

	public static void product(Complex[][] target, Complex comp) {
		int targetLength = target.length;
		int lowLength = target[0].length;
		for (int i=0; i<targetLength; i++){
			for (int j=0; j<lowLength; j++) {
		 		target[i][j].mul(comp);
			}
		}
	}

	/**
	 * Matrix-vector product: result[i] is the sum over k of target[i][k]*operand[k]. Each element
	 * is copied before mul so target is not changed. Returns null for an empty matrix or when the
	 * column count differs from the operand length.
	 */
	public static Complex[] product(Complex[][] target, Complex[] operand) {
		int row = target.length;
		if ((row < 1)) {
			DJ.print("***** ERROR ***** Complex.product(Complex[][] target, Complex[] operand)\n tatrget row number (="+row+ ") is less than one.");
			return null;
		}
		int col = target[0].length;
		int operandRow = operand.length;
		if (col != operandRow) {
			DJ.print("***** ERROR ***** Complex.product(Complex[][] target, Complex[] operand)\n"
				+" Element number are not same.\n"
				+" target col number is "+col+", \n"
				+" operand row number is "+operandRow+".");
			return null;
		}

		Complex[] _products = new Complex[row];
		for (int i=0; i<row; i++) {
			_products[i] = new Complex(0.0, 0.0);
			for (int k=0; k<col; k++) {
				Complex element = target[i][k].copyComplex();
				element.mul(operand[k]);
				_products[i].add(element);
			}
		}
		return _products;
	}

	/**
	 * Standard matrix product, (row x col)(col x operandCol) giving row x operandCol. Copies each
	 * target element before multiplying and returns null on an empty target or an inner size that
	 * does not match.
	 */
	public static Complex[][] product(Complex[][] target, Complex[][] operand) {
		int row = target.length;
		if ((row < 1)) {
			DJ.print("***** ERROR ***** Complex.product(Complex[][] target, Complex[][] operand)\n target row number (="+row+ ") is less than one.");
			return null;
		}
		int col = target[0].length;
		int operandRow = operand.length;
		if (col != operandRow) {
			DJ.print("***** ERROR ***** Complex.product(Complex[][] target, Complex[][] operand)\n"
				+" Element number are not same.\n"
				+" target col number is "+col+", \n"
				+" operand row number is "+operandRow+".");
			return null;
		}
		int operandCol = operand[0].length;
		Complex[][] _products = new Complex[row][operandCol];
		for (int i=0; i<row; i++) {
			for (int j=0; j< operandCol; j++) {
				_products[i][j] = new Complex(0.0, 0.0);
				for (int k=0; k<col; k++) {
					Complex conj = target[i][k].copyComplex();
					conj.mul(operand[k][j]);
					_products[i][j].add(conj);
				}
			}
		}
		return _products;
	}

	public Complex conjugate () {
		return new Complex(this.real, -this.imag);
	}

	public static Complex[] conjugate(Complex[] target) {
		int length = target.length;

		Complex[] _conjugate = new Complex[length];

		for (int i=0; i<length; i++) {
			_conjugate[i] = target [i].conjugate();
		}
		return _conjugate;
	}

	/**
	 * Returns the conjugate transpose: a row x col input gives a col x row result with entry
	 * [j][i] = conj(target[i][j]).
	 */
	public static Complex[][] conjugate(Complex[][] target) {
		int row = target.length;
		int col = target[0].length;

		Complex[][] _conjugate = new Complex[col][row];

		for (int i=0; i<row; i++) {
			for (int j=0; j<col; j++) {
				_conjugate[j][i] = target [i][j].conjugate();
			}
		}
		return _conjugate;
	}

	/**
	 * Squared modulus, with no square root taken.
	 */
	public double square() {
		return real * real + imag * imag;
	}

	public double abs() {
		return Math.sqrt(real * real + imag * imag);
	}

	/**
	 * Uses atan2, so the angle comes out in radians in the range -pi to pi and takes the quadrant
	 * from both signs.
	 */
	public double arg() {
		return Math.atan2(imag, real);
	}

	/**
	 * Conjugates the first vector: the result is the sum of conj(target[i])*operand[i]. The
	 * conjugated copies are scratch space, so mutating them in the loop leaves target intact.
	 * Returns null when the lengths differ.
	 */
	public static Complex innerProduct(Complex[] target, Complex[] operand) {
		int targetLength = target.length;
		int operandLength = operand.length;

		if (targetLength != operandLength) {
			DJ.print("***** ERROR ***** Complex.innerProduct()\n"
				+ " Vecter length is not same. multiplicand vecter length is "+targetLength+", "
				+ " multiplier vecter length is "+operandLength+"." );
			return null;
		}


		Complex[] _conjugate = conjugate(target);
		Complex _innerProduct = new Complex(0.0, 0.0);

		for (int i=0; i<targetLength; i++) {
			_conjugate[i].mul(operand[i]);
			_innerProduct.add(_conjugate[i]);
		}

		return _innerProduct;
	}

	/**
	 * Sum of conj(z)*z over the vector, which equals the sum of squared moduli; for [3+4i] it is
	 * 25+0i.
	 */
	public static Complex innerProduct(Complex[] target) {
		int targetLength = target.length;

		Complex[] _conjugate = conjugate(target);
		Complex _innerProduct = new Complex(0.0, 0.0);

		for (int i=0; i<targetLength; i++) {
			_conjugate[i].mul(target[i]);
			_innerProduct.add(_conjugate[i]);
		}

		return _innerProduct;
	}

	/**
	 * Computes the conjugate transpose of target times operand: result[i] is the sum over j of
	 * conj(target[j][i])*operand[j]. The operand length must equal the number of rows of target,
	 * and the result has one entry per column.
	 */
	public static Complex[] innerProduct(Complex[][] target, Complex[] operand) {
		int targetLength = target.length; //matrix(row, col )
		if ((targetLength < 1)) {
			DJ.print("***** ERROR ***** Complex.innerProduct(Matrix, vector)\n Number of tatrget length is less than one.");
			return null;
		}
		int rowLength = target[0].length;
		int operandLength = operand.length;
		if (targetLength != operandLength) {
			DJ.print("***** ERROR ***** Complex.innerProduct(vector, vector)\n"
				+" Vecter length is not same.\n"
				+" target matrix col length is "+targetLength+", \n"
				+" operand vecter length is "+operandLength+".");
			return null;
		}


		// The conjugated transpose is freshly allocated, so mul can overwrite its elements in
		// place.
		Complex[][] _conjugate = conjugate(target);
		Complex[] _innerProducts = new Complex[rowLength];
		for (int i=0; i<rowLength; i++) {
			Complex _innerProduct = new Complex(0.0, 0.0);
			for (int j=0; j<operandLength; j++) {
				_conjugate[i][j].mul(operand[j]);
				_innerProduct.add(_conjugate[i][j]);
			}
			_innerProducts[i] = _innerProduct;
		}

		return _innerProducts;
	}

	/**
	 * Computes the conjugate transpose of target times operand. Both matrices must have the same
	 * row count, and the result is col x operandCol.
	 */
	public static Complex[][] innerProduct(Complex[][] target, Complex[][] operand) {
		int row = target.length;
		if ((row < 1)) {
			DJ.print("***** ERROR ***** Complex.product(Complex[][] target, Complex[][] operand)\n target row number (="+row+ ") is less than one.");
			return null;
		}
		int col = target[0].length;
		int operandRow = operand.length;
		if (row != operandRow) {
			DJ.print("***** ERROR ***** Complex.product(Complex[][] target, Complex[][] operand)\n"
				+" Element number are not same.\n"
				+" target row number is "+row+", \n"
				+" operand row number is "+operandRow+".");
			return null;
		}
		int operandCol = operand[0].length;
		Complex[][] _products = new Complex[col][operandCol];
		for (int i=0; i<col; i++) {
			for (int j=0; j< operandCol; j++) {
				_products[i][j] = new Complex(0.0, 0.0);
				for (int k=0; k<row; k++) {
					Complex conj = target[k][i].copyComplex().conjugate();
					conj.mul(operand[k][j]);
					_products[i][j].add(conj);
				}
			}
		}
		return _products;
	}

	/**
	 * Square root of the self inner product, for example [3+4i] gives sqrt(25+0i) = 5+0i.
	 */
	public static Complex norm(Complex[] target) {
		Complex _innerProduct =  innerProduct(target);
		Complex norm = _innerProduct.sqrt();
		return norm;
	}

	/**
	 * Principal square root. An imaginary part no larger in magnitude than Double.MIN_VALUE counts
	 * as a real number: a negative real gives a purely imaginary root, for example -4 gives 0+2i.
	 * Otherwise, with r=|z|, real = sqrt((a+r)/2) and imag = sqrt((r-a)/2), and the sign of imag
	 * copies the sign of the input's imaginary part; 3+4i gives r=5, so 2+1i.
	 */
	public Complex sqrt() {
		Complex sqrt = new Complex();
	   	if (imag >= -Double.MIN_VALUE && imag <= Double.MIN_VALUE) {
	   		if (real >= 0.0) {
	   			sqrt.setReal(Math.sqrt(real));
	   		}
	   		else {
	   			sqrt.setImag(Math.sqrt(-real));
	   		}
	   	}
	   	else {
			double aa = this.real * this.real;
			double bb = imag * this.imag;
	   		double rtab = Math.sqrt(aa + bb);
	   		double _real = Math.sqrt(.5 * (this.real + rtab));
	   		double _imag = Math.sqrt(.5* (-this.real + rtab));
	   		sqrt.setReal(_real);
	   		if (this.imag >= 0.0) {
		   		sqrt.setImag(_imag);
		   	}
		   	else {
		   		sqrt.setImag(-_imag);
		   	}
	   	}
	   	return sqrt;
	}

	/**
	 * Returns cos(phi)+i*sin(phi). Any sine or cosine whose magnitude falls within the threshold
	 * below is snapped to exactly 0.0, so outputs that are meant to be zero print cleanly.
	 */
	public static Complex euler (double phi) {
		double sinPi = Math.sin(phi);
		double cosPi = Math.cos(phi);

		double p =  6.123233995736766E-17;
		double m =- 6.123233995736766E-17;
		if ((sinPi <= p) && (sinPi >= m)) {
			sinPi = 0.0;
		}
		if ((cosPi <= p) && (cosPi >= m)) {
			cosPi = 0.0;
		}
		return new Complex(cosPi, sinPi);
	}

	/**
	 * Gaussian elimination on a copy of target, so the caller's matrix is unchanged. Returns null
	 * for an empty or non-square input.
	 */
	public static Complex determinant(Complex[][] target) {
		Complex det = new Complex(1.0, 0.0);

		int row = target.length;
		if (row < 1) {
			DJ.print("***** ERROR ***** Complex.determinant(Complex[][] target)_0\n"
				+" target row length is "+row+", "
				+" Order of tatrget is less than one.");
			return null;
		}
		int col = target[0].length;
		if (row != col){
			DJ.print("***** ERROR ***** Complex.determinant(Complex[][] target)_1\n"
				+" target is not square matrix.\n"
				+" target row length is "+row+", \n"
				+" target col length is "+col+".");
			return null;
		}
		Complex[][] _target = new Complex[row][col];
		for (int i=0; i<row; i++) {
			for (int j=0; j<col; j++) {
				_target[i][j] = target[i][j].copyComplex();
			}
		}

		// For each pivot column, a zero pivot is swapped with the first lower row that has a
		// nonzero entry, and the sign of det flips. If no such row exists, the determinant is 0.
		// The rows below are then eliminated and the pivot is multiplied into det. Example
		// [[0,1],[2,3]]: swap gives det -1, the pivot 2 gives -2, and the last diagonal 1 leaves
		// -2.
		for (int i=0; i<col-1; i++) {
			if (_target[i][i].abs() == 0.0) {
				int k = i+1;
				while (k < row && _target[k][i].abs() == 0.0) {
					k += 1;
				}
				if (k < row) {
					for (int j=0; j<row; j++) {
						Complex temp = _target[i][j];
						_target[i][j] = _target[k][j];
						_target[k][j] = temp;
					}
					// The int -1 widens to double, so this selects mul(double) and negates both
					// parts.
					det.mul(-1);
				}
				else {
					return new Complex(0.0, 0.0);
				}
			}
			// Elimination starts at column i because the entries to its left are already zero in
			// rows below the pivot.
			for (int k=i+1; k<col; k++) {
				Complex r = _target[k][i].copyComplex();
				r.div(_target[i][i]);
				for (int j = i; j<col; j++) {
					Complex temp = r.product(_target[i][j]);
					_target[k][j].sub(temp);
				}
			}
			det.mul(_target[i][i]);
		}
		// The loop stops before the last column, so the final diagonal entry is multiplied in
		// here; for a 1x1 matrix this is the only factor.
		det.mul(_target[col-1][col-1]);
		return det;
	}

	/**
	 * Exact comparison of both parts with !=, so 0.0 and -0.0 compare equal and a NaN part only
	 * matches the same instance.
	 */
	public boolean equals(Complex c) {
		if(this == c)
			return true;
		if(this.real != c.real)
			return false;
		if(this.imag != c.imag)
			return false;
		return true;
	}

	@Override
	public String toString() {
		String realString = String.valueOf(this.real);
		String imageString = String.valueOf(this.imag);

		// A positive imaginary part in exponent form, such as 1.0E-5, contains a minus sign but
		// still needs "+", giving 1.0+1.0E-5i. Any other string containing "-" is negative and
		// already carries its sign.
		if (imageString.contains("E-") && !imageString.startsWith("-")){
			return realString+"+"+imageString+"i";
		}
		else {
			if (imageString.contains("-")) {
				return realString+imageString+"i";
			}
			else {
				return realString+"+"+imageString+"i";
			}
		}
	}

	public String toString(String label) {
		StringBuilder sb = new StringBuilder(label+":");

		sb.append(this.toString());

		return sb.toString();
	}

	/**
	 * DecimalFormat rounds each part to at most five fraction digits. Since no exponent appears, a
	 * "-" in the imaginary text always means a negative value.
	 */
	public String toFormat() {
		DecimalFormat fmt = new DecimalFormat("##.#####");

		String realString = fmt.format(this.real);
		String imageString =fmt.format(this.imag);

		if (imageString.contains("-")) {
			return realString+imageString+"i";
		}
		else {
			return  realString+"+"+imageString+"i";
		}
	}

	public String toFormat(String label) {
		StringBuilder sb = new StringBuilder(label+":F ");

		sb.append(this.toFormat());

		return sb.toString();
	}

	/**
	 * Each element is followed by ", ", and the last separator is then replaced by "]". Math.max
	 * keeps an empty array valid: "[" has length 1, so replace(1,1) yields "[]".
	 */
	public static String toString(Complex[] complexArray) {
		int length = complexArray.length;

		StringBuilder sb =  new StringBuilder("[");
		for (int i = 0; i < length; i++) {
			sb.append(complexArray[i].toString());
			sb.append(", ");
		}
		int index = sb.length();
		sb.replace(Math.max(index-2, 1),index, "]");

		return sb.toString();
	}

	/**
	 * When orient is true, elements are separated by ",\n" so each one sits on its own line; both
	 * separators are two characters, so index-2 trims either.
	 */
	public static String toString(Complex[] complexArray, boolean orient) {
		int length = complexArray.length ;
		StringBuilder sb =  new StringBuilder("[");
		for (int i=0; i<length; i++) {
			sb.append(complexArray[i].toString());
			if(orient){sb.append(",\n");}else{sb.append(", ");}
		}
		int index = sb.length();
		sb.replace(index-2,index, "]");
		return sb.toString();
	}

	public static String toFormat(Complex[] complexArray) {
		int length = complexArray.length;
		StringBuilder sb = new StringBuilder("F[");
		for (int i = 0; i < length; i++) {
			sb.append(complexArray[i].toFormat());
			sb.append(", ");
		}
		int index = sb.length();
		sb.replace(index-2,index, "]");

		return sb.toString();
	}

	public static String toFormat(Complex[] complexArray, boolean orient) {
		int length = complexArray.length ;

		StringBuilder sb;
		if(orient) {
			sb = new StringBuilder("F \n[");
		}
		else {
			sb =  new StringBuilder("F [");
		}
		for (int i=0; i<length; i++) {
			sb.append(complexArray[i].toFormat());
			if(orient){sb.append(",\n");}else{sb.append(", ");}
		}
		int index = sb.length();
		sb.replace(index-2,index, "]");
		return sb.toString();
	}


	public static String toString(String label, Complex[] complexArray) {
		int length = complexArray.length;

		StringBuilder sb =  new StringBuilder(label+":[");
		for (int i = 0; i < length; i++) {
			sb.append(complexArray[i].toString());
			sb.append(", ");
		}
		int index = sb.length();
		sb.replace(index-2,index, "]");

		return sb.toString();
	}


	public static String toString(String label, Complex[] complexArray, boolean orient) {
		int length = complexArray.length ;
		StringBuilder sb;

		if (orient) {
			sb =  new StringBuilder(label+":"+"\n[");
		}
		else {
			sb =  new StringBuilder(label+":[");
		}
		for (int i=0; i<length; i++) {
			sb.append(complexArray[i].toString());
			if(orient){sb.append(",\n");}else{sb.append(", ");}
		}
		int index = sb.length();
		sb.replace(index-2,index, "]");
		return sb.toString();
	}


	public static String toFormat(String label, Complex[] complexArray) {
		int length = complexArray.length;

		StringBuilder sb =  new StringBuilder(label+":F [");
		for (int i = 0; i < length; i++) {
			sb.append(complexArray[i].toFormat());
			sb.append(", ");
		}
		int index = sb.length();
		sb.replace(index-2,index, "]");

		return sb.toString();
	}

	public static String toFormat(String label, Complex[] complexArray, boolean orient) {
		int length = complexArray.length;

		StringBuilder sb;
		if (orient) {
			sb =  new StringBuilder(label+":F"+"\n[");
		}
		else {
			sb =  new StringBuilder(label+":F [");
		}
		for (int i=0; i<length; i++) {
			sb.append(complexArray[i].toFormat());
			if(orient){sb.append(",\n");}else{sb.append(", ");}
		}
		int index = sb.length();
		sb.replace(index-2,index, "]");
		return sb.toString();
	}

	/**
	 * Each row is written as "[...]" followed by a newline, and the final newline is then replaced
	 * by the closing "]". The column count is taken from row 0.
	 */
	public static String toString(Complex[][] complexArray) {
		int colLength = complexArray.length;
		int order = complexArray[0].length;

		StringBuilder sb =  new StringBuilder("[");
		for (int i=0; i<colLength; i++) {
			sb.append("[");
			for(int j=0; j<order; j++) {
				sb.append(complexArray[i][j].toString());
				sb.append(", ");
			}
			int index = sb.length();
			sb.replace(index-2,index, "]\n");
		}
		int index = sb.length();
		sb.replace(index-1,index, "]");

		return sb.toString();
	}

	public static String toFormat(Complex[][] complexArray) {
		int colLength = complexArray.length;
		int order = complexArray[0].length;

		StringBuilder sb = new StringBuilder("F\n[");
		for (int i=0; i<colLength; i++) {
			sb.append("[");
			for(int j=0; j<order; j++) {
				sb.append(complexArray[i][j].toFormat());
				sb.append(", ");
			}
			int index = sb.length();
			sb.replace(index-2,index, "]\n");
		}
		int index = sb.length();
		sb.replace(index-1,index, "]");

		return sb.toString();
	}


	public static String toString(String label, Complex[][] complexArray) {
		int colLength = complexArray.length;
		int order = complexArray[0].length;

		StringBuilder sb =  new StringBuilder(label+":\n[");
		for (int i=0; i<colLength; i++) {
			sb.append("[");
			for(int j=0; j<order; j++) {
				sb.append(complexArray[i][j].toString());
				sb.append(", ");
			}
			int index = sb.length();
			sb.replace(index-2, index, "]\n");
		}
		int index = sb.length();
		sb.replace(index-1,index, "]");

		return sb.toString();
	}

	public static String toFormat(String label, Complex[][] complexArray) {
		int colLength = complexArray.length;
		int order = complexArray[0].length;

		StringBuilder sb =  new StringBuilder(label+":F\n[");
		for (int i=0; i<colLength; i++) {
			sb.append("[");
			for(int j=0; j<order; j++) {
				sb.append(complexArray[i][j].toFormat());
				sb.append(", ");
			}
			int index = sb.length();
			sb.replace(index-2,index, "]\n");
		}
		int index = sb.length();
		sb.replace(index-1,index, "]");

		return sb.toString();
	}

}
