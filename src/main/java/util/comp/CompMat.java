package util.comp;

import java.util.Random;

import quan.QuBit;

import util.DJ;

public class CompMat{
// class variables
  public static long RANDOM_SEED = 314;

// instance variables
  private Complex[][] complexMatrix;

// Constructor
  public CompMat(){
  }// Constructor CompMat()

  public CompMat(int row, int col){
    complexMatrix = new Complex[row][col];
    for( int i=0 ; i<row ; i++ ){
      for( int j=0 ; j<col ; j++ ){
        complexMatrix[i][j] = new Complex();
      }// for( int j=0 ; j<col ; j++ )
    }// for( int i=0 ; i<row ; i++ )
  }// Constructor CompMat(int row, int col)

  public CompMat(int order){
    complexMatrix = new Complex[order][order];
    for( int i=0 ; i<order ; i++ ){
      for( int j=0 ; j<order ; j++ ){
        complexMatrix[i][j] = new Complex(0.0,0.0);
      }// for( int j=0 ; j<order ; j++ )
      // The diagonal is overwritten after the row is filled, which gives the identity matrix.
      complexMatrix[i][i] = new Complex(1.0,0.0);
    }// for( int i=0 ; i<order ; i++ )
  }// Constructor CompMat(int order)

  public CompMat(int order, Complex element){
    complexMatrix = new Complex[order][order];
    for( int i=0 ; i<order ; i++ ){
      for( int j=0 ; j<order ; j++ ){
        // Each cell gets its own copy, so a change to one cell does not show up in the others.
        complexMatrix[i][j] = element.copyComplex();
      }// for( int j=0 ; j<order ; j++ )
    }// for( int i=0 ; i<order ; i++ )
  }// Constructor CompMat(int order, Complex element)

  public CompMat(Complex[] dataArray){
    int length = dataArray.length;
    // The order is the floor of the square root, so a length that is not a perfect square leaves
    // trailing elements unused; for example, 10 elements give a 3x3 matrix built from the first 9.
    // Elements are laid out row by row and the references are stored directly, so the matrix
    // shares them with dataArray.
    int order = (int)Math.sqrt(length);
    complexMatrix = new Complex[order][order];
    for( int i=0 ; i<order ; i++ ){
      for( int j=0 ; j<order ; j++ ){
        complexMatrix[i][j] = dataArray[( i*order + j )];
      }// for( int j=0 ; j<order ; j++ )
    }// for( int i=0 ; i<order ; i++ )
  }// Constructor CompMat(Complex[] dataArray)

  public CompMat(Complex[][] dataMat){
    // The given array is kept as is, so later changes through either reference are seen by both.
    complexMatrix = dataMat;
  }// Constructor CompMat(Complex[][] dataMat)

  public CompMat(QuBit[] quBitArray){
    int length = quBitArray.length;
    complexMatrix = new Complex[length][length];
    for( int i=0 ; i<length ; i++ ){
      QuBit aQuBit = quBitArray[i];
      for( int j=0 ; j<length ; j++ ){
        // Each qubit becomes a column, so the amplitude with index j goes to row j. With n qubits,
        // each one must supply at least n amplitudes.
        complexMatrix[j][i] = aQuBit.getProbAmp(j);
      }// for( int j=0 ; j<length ; j++ )
    }// for( int i=0 ; i<length ; i++ )
  }// Constructor CompMat(QuBit[] quBitArray)

  /**
   * Real parts are drawn from [0, 1) and imaginary parts are zero. The same seed always gives the
   * same matrix.
   */
  public CompMat(int row, int col, long randomSeed){
    Random random = new Random(randomSeed);
    complexMatrix = new Complex[row][col];

    for( int i=0 ; i<row ; i++ ){
      for( int j=0 ; j<col ; j++ ){
        complexMatrix[i][j] = new Complex(random.nextDouble(), 0.0);
      }// for( int j=0 ; j<col ; j++ )
    }// for( int i=0 ; i<row ; i++ )
  }// Constructor CompMat(int row, int col, long randomSeed)

// Instance Method
  public double getReal(int row, int col){
    return complexMatrix[row][col].getReal();
  }// public double getReal(int row, int col)

  public void setReal(int row, int col, double real){
    complexMatrix[row][col].setReal(real);
  }// public void setReal(int row, int col, double real)

  public double getImag(int row, int col){
    return complexMatrix[row][col].getImag();
  }// public double getImag(int row, int col)

  public void setImag(int row, int col, double imag){
    complexMatrix[row][col].setImag(imag);
  }// public void setImag(int row, int col, double imag)

  /**
   * This returns the stored element, so changing it changes the matrix. Use copyComp to get an
   * independent value.
   */
  public Complex getComp(int row, int col){
    return complexMatrix[row][col];
  }// public Complex getComp(int row, int col)

  public Complex copyComp(int row, int col){
    return complexMatrix[row][col].copyComplex();
  }// public Complex copyComp(int row, int col)

  public void setComp(int row, int col, double real, double imag){
    complexMatrix[row][col].setComplex(real, imag);
  }// public void setComp(int row, int col, double real, double imag)

  /**
   * This writes into the existing element instead of replacing the reference, so references
   * obtained earlier through getComp see the change.
   */
  public void setComp(int row, int col, Complex element){
    complexMatrix[row][col].setComplex(element);
  }// public void setComp(int row, int col, Complex element)

  public CompVec getRow(int rowNumber){
    CompVec row = new CompVec(complexMatrix[rowNumber]);

    return row;
  }// public CompVec getRow(int rowNumber)

  public CompVec copyColumn(int colNumber){
    int row = complexMatrix.length;
    int col = complexMatrix[0].length;
    CompVec resultVec = new CompVec(row);
    for( int i=0 ; i<row ; i++ ){
      Complex aComp = complexMatrix[i][colNumber];
      resultVec.setComp(i, aComp.getReal(), aComp.getImag());
    }// for( int i=0 ; i<row ; i++ )

    return resultVec;
  }// public CompVec copyColumn(int colNumber)

  /**
   * This returns the internal array itself, not a copy.
   */
  public Complex[][] getMatrix(){
    return complexMatrix;
  }// public Complex[][] getMatrix()

  /**
   * The new matrix allocates its own elements, and the values are then written into them, so its
   * elements are separate objects from this matrix's elements.
   */
  public CompMat copyCompMat(){
    int row = complexMatrix.length;
    int col = complexMatrix[0].length;
    CompMat _compMat = new CompMat(row, col);
    for( int i=0 ; i<row ; i++ ){
      for( int j=0 ; j<col ; j++ ){
        _compMat.setComp(i, j, complexMatrix[i][j]);
      }// for( int j=0 ; j<col ; j++ )
    }// for( int i=0 ; i<row ; i++ )

    return _compMat;
  }// public CompMat copyCompMat()

  public Complex[][] copyMatrix(){
    int row = complexMatrix.length;
    int col = complexMatrix[0].length;
    CompMat _compMat = new CompMat(row, col);
    for( int i=0 ; i<row ; i++ ){
      for( int j=0 ; j<col ; j++ ){
        _compMat.setComp(i, j, complexMatrix[i][j]);
      }// for( int j=0 ; j<col ; j++ )
    }// for( int i=0 ; i<row ; i++ )

    return _compMat.complexMatrix;
  }// public Complex[][] copyMatrix()

  /**
   * The loop bounds come from the argument, so it must be no larger than this matrix in either
   * dimension. Values are written into the existing elements.
   */
  public void setArray(Complex[][] complexMatrix){
    int row = complexMatrix.length;
    int col = complexMatrix[0].length;
    for( int i=0 ; i<row ; i++ ){
      for( int j=0 ; j<col ; j++ ){
        this.complexMatrix[i][j].setComplex(complexMatrix[i][j]);
      }// for( int j=0 ; j<col ; j++ )
    }// for( int i=0 ; i<row ; i++ )
  }// public void setArray(Complex[][] complexMatrix)

  public int rowNumber(){
    return complexMatrix.length;
  }// public int rowNumber()

  /**
   * The column count is read from row 0, so this throws on a matrix with no rows; every method
   * that reads complexMatrix[0] shares this rule.
   */
  public int colNumber(){
    return complexMatrix[0].length;
  }// public int colNumber()

  /**
   * This scales the matrix in place and returns nothing.
   */
  public void product(double real){
    int row = complexMatrix.length;
    int col = complexMatrix[0].length;
    for( int i=0 ; i<row ; i++ ){
      for( int j=0 ; j<col ; j++ ){
        complexMatrix[i][j].mul(real);
      }// for( int j=0 ; j<col ; j++ )
    }// for( int i=0 ; i<row ; i++ )
  }// public void product(double real)

  public void product(Complex comp){
    int row = complexMatrix.length;
    int col = complexMatrix[0].length;
    for( int i=0 ; i<row ; i++ ){
      for( int j=0 ; j<col ; j++ ){
        complexMatrix[i][j].mul(comp);
      }// for( int j=0 ; j<col ; j++ )
    }// for( int i=0 ; i<row ; i++ )
  }// public void product(Complex comp)

  /**
   * This is an element-by-element product done in place, not a matrix multiplication. On a size
   * mismatch it only prints an error and leaves this matrix unchanged.
   */
  public void product(CompMat operand){
    int row = complexMatrix.length;
    // The row count is checked before complexMatrix[0] is read, because that read throws when
    // there are no rows.
    if(row < 1){
      DJ.print("***** ERROR ***** CompMat.product(CompMat)\n Number of row " +
               "(=" + row + ") is less than one.");
      return;
    }// if( row < 1 )
    int col = complexMatrix[0].length;
    if( col < 1 ){
      DJ.print("***** ERROR ***** CompMat.product(CompMat)\n Number of col " +
               "(=" + col + ") is less than one.");
      return;
    }// if( col < 1 )
    int operandRow = operand.rowNumber();
    if( operandRow != row ){
      DJ.print("***** ERROR ***** CompMat.product(CompMat)\n Number of row" +
               " is not same.\n target matrix row is " + row + ", \n" +
               " operand matrix length is " + operandRow + ".");
      return;
    }// if( operandRow != row )
    int operandCol = operand.colNumber();
    if( operandCol != col ){
      DJ.print("***** ERROR ***** CompMat.product(CompMat)\n Number of col" +
               " is not same.\n target matrix col is " + col + ", \n" +
               " operand matrix length is " + operandCol + ".");
      return;
    }// if( operandCol != col )

    Complex[][] operandMatrix = operand.getMatrix();
    for( int i=0 ; i<row ; i++ ){
      for( int j=0 ; j<col ; j++ ){
        complexMatrix[i][j].mul(operandMatrix[i][j]);
      }// for( int j=0 ; j<col ; j++ )
    }// for( int i=0 ; i<row ; i++ )
  }// public void product(CompMat operand)

  /**
   * This returns the conjugate transpose as a new matrix, so a row x col matrix gives a col x row
   * result.
   */
  public CompMat conjugate(){
    int row = complexMatrix.length;
    int col = complexMatrix[0].length;
    CompMat _conjugate = new CompMat(col, row);
    for( int i=0 ; i<row ; i++ ){
      for( int j=0 ; j<col ; j++ ){
        _conjugate.setComp(j, i, complexMatrix[i][j].conjugate());
      }// for( int j=0 ; j<col ; j++ )
    }// for( int i=0 ; i<row ; i++ )

    return _conjugate;
  }// public CompMat conjugate()

  /**
   * This returns A^H times v, the conjugate transpose of this matrix applied to the vector. A 2x3
   * matrix and a vector of length 2 give a vector of length 3. On a length mismatch it prints an
   * error and returns null.
   */
  public CompVec innerProduct(CompVec operand){
    int row = complexMatrix.length;
    int col = complexMatrix[0].length;
    int operandlength = operand.length();
    if( row != operandlength ){
      DJ.print("***** ERROR ***** Complex.innerProduct(CompMat)\n" +
               " Element numbers are not same. target row number is " +
               row + ", " + " operand length is " + operandlength + ".");
               return null;
    }// if( row != operandlength )
    CompMat _conjugate = this.conjugate();
    CompVec _innerProduct = new CompVec(col);
    for( int i=0 ; i<col ; i++ ){
      for( int k=0 ; k<row ; k++ ){
        // A copy is taken because mul changes its receiver, and the conjugate matrix must stay
        // intact for later products.
        Complex conj = _conjugate.copyComp(i, k);
        conj.mul(operand.getComp(k));
        _innerProduct.getComp(i).add(conj);
      }// for( int k=0 ; k<row ; k++ )
    }// for( int i=0 ; i<col ; i++ )

    return _innerProduct;
  }// public CompVec innerProduct(CompVec operand)

  /**
   * This returns A^H times B as a new matrix with col rows and operandCol columns. Only the row
   * counts have to match, and on a mismatch it returns null.
   */
  public CompMat innerProduct(CompMat operand){
    int row = complexMatrix.length;
    int col = complexMatrix[0].length;
    int operandRow = operand.rowNumber();
    int operandCol = operand.colNumber();
    if( row != operandRow ){
      DJ.print("***** ERROR ***** Complex.innerProduct(CompMat)\n" +
               " Element numbers are not same. target row number is " +
               row + ", " + " operand row number is " + operandRow + ".");
               return null;
    }// if( row != operandRow )
    CompMat _conjugate = this.conjugate();
    CompMat _innerProduct = new CompMat(col, operandCol);
    for( int i=0 ; i<col ; i++ ){
      for( int j=0 ; j<operandCol ; j++ ){
        for( int k=0 ; k<row ; k++ ){
          Complex conj = _conjugate.copyComp(i, k);
          Complex operandNum = operand.getComp(k,j);
          conj.mul(operandNum);
          _innerProduct.getComp(i,j).add(conj);
        }// for( int k=0 ; k<row ; k++ )
      }// for( int j=0 ; j<operandCol ; j++ )
    }// for( int i=0 ; i<col ; i++ )

    return _innerProduct;
  }// public CompMat innerProduct(CompMat operand)

  /**
   * The result amplitudes are A^H times the operand amplitudes, summed into the vector held by a
   * new QuBit whose size comes from col.
   */
  public QuBit innerProduct(QuBit operand){
    int row = complexMatrix.length;
    if( row < 1 ){
      DJ.print("***** ERROR ***** CompMat.innerProduct(QuBit operand)\n" +
               " target row number is less than one.");
      return null;
    }// if( row < 1 )
    int col = complexMatrix[0].length;
    if( col%2 != 0 ){
      DJ.print("***** ERROR ***** CompMat.innerProduct(QuBit operand)\n" +
               " target column number is (" + col + ") is not even number.");
    }// if( col%2 != 0 )
    int operandLength = operand.getProbAmpLength();
    if( row != operandLength ){
      DJ.print("***** ERROR ***** Complex.innerProduct(QuBit operand)\n" +
               " Element numbers are not same.\n target row number is " +
                row + ", \n" + " operand length is " + operandLength + ".");
               return null;
    }// if( row != operandLength )
    CompMat _conjugate = this.conjugate();
    QuBit resultQB = new QuBit(QuBit.calcNumOfQuBit(col));
    CompVec _innerProduct = resultQB.getProbAmp();
    for( int i=0 ; i<col ; i++ ){
      for( int k=0 ; k<operandLength ; k++ ){
        Complex conj = _conjugate.copyComp(i, k);
        conj.mul(operand.getProbAmp(k));
        _innerProduct.getComp(i).add(conj);
      }// for( int k=0 ; k<operandLength ; k++ )
    }// for( int i=0 ; i<col ; i++ )

    return resultQB;
  }// public QuBit innerProduct(QuBit operand)

  /**
   * This overloads Object.equals rather than overriding it, so code that calls equals(Object),
   * such as collections, compares identity only. A null argument throws at the row count check.
   */
  public boolean equals(CompMat cm){
    if( this == cm) return true;
    int thisRow = this.rowNumber();
    if( thisRow != cm.rowNumber() ) return false;
    int thisCol = this.colNumber();
    if( thisCol != cm.colNumber() ) return false;
    for( int i=0 ; i<thisRow ; i++ ){
      for( int j=0 ; j<thisCol ; j++ ){
        Complex thisComp = this.complexMatrix[i][j];
        if( !thisComp.equals(cm.complexMatrix[i][j]) ){
          return false;
        }// if( !thisComp.equals(cm.complexMatrix[i][j]) )
      }// for( int j=0 ; j<thisCol ; j++ )
    }// for( int i=0 ; i<thisRow ; i++ )
    return true;
  }// public boolean equals(CompMat cm)

  private String getSpace(int size){
    StringBuilder space = new StringBuilder( "" );
    for( int i=0 ; i<size ; i++ ){
      space.append( " " );
    }// for( int i=0 ; i<size ; i++ )

    return space.toString();
  }// private String getSpace(int size)

  public String toString(){
    int row = complexMatrix.length;
    int col = complexMatrix[0].length;

    StringBuilder sb = new StringBuilder("[");
    for( int i=0 ; i<row ; i++ ){
      sb.append("[");
      for( int j=0 ; j<col ; j++ ){
        sb.append(complexMatrix[i][j].toString());
        sb.append("  ");
      }// for( int j=0 ; j<col ; j++ )
      int index = sb.length();
      // Each element is followed by two spaces, and the last two are replaced with "]\n". For a
      // 1x2 matrix the result is "[[a  b]]".
      sb.replace(index-2, index, "]\n");
    }// for( int i=0 ; i<row ; i++ )
    int index = sb.length();
    // The final newline becomes the closing bracket.
    sb.replace(index-1, index, "]");
    return sb.toString();
  }// public String toString()

  public String toFormat(){
    int row = complexMatrix.length;
    int col = complexMatrix[0].length;
    int[] maxWide = new int[col];

    for( int j=0 ; j<col ; j++ ){
      // Every column is at least 5 characters wide.
      maxWide[j] = 5;
    }// for( int j=0 ; j<col ; j++ )
    String[][] buf = new String[row][col];
    int[][] wides = new int[row][col];
    for( int i=0 ; i<row ; i++ ){
      for( int j=0 ; j<col ; j++ ){
        String text = complexMatrix[i][j].toFormat();
        // Non-negative real parts get a leading space so that they line up with values that start
        // with a minus sign.
        if( complexMatrix[i][j].getReal() >= 0.0 ){
          buf[i][j] = " " + text;
          wides[i][j] = text.length() + 1;
        } else {
          buf[i][j] = text;
          wides[i][j] = text.length();
        }// if( complexMatrix[i][j].getReal() >= 0 )
        if( ( wides[i][j] > maxWide[j] ) ){
          maxWide[j] = wides[i][j];
        }// if( ( wides[i][j] > maxWide[j] ) )
      }// for( int j=0 ; j<col ; j++ )
    }// for( int i=0 ; i<row ; i++ )

    StringBuilder sb = new StringBuilder("F\n");
    String filler = "  ";
    int gap = filler.length();
    // The frame's inner width is the sum of the column widths plus one gap between each pair of
    // columns. For example, widths 6 and 7 give 6 + 2 + 7 = 15, which matches a row once its
    // trailing filler is removed.
    int spaces = maxWide[0];
    for( int j=1 ; j<col ; j++ ){
      spaces = spaces + gap + maxWide[j];
    }// for( int j=1 ; j<col ; j++ )
    sb.append("┌").append(getSpace(spaces)).append("┐\n");
    for( int i=0 ; i<row ; i++ ){
      sb.append("│");
      for( int j=0 ; j<col ; j++ ){
        sb.append(buf[i][j]);
        // Each cell is padded to its column width and then followed by the filler.
        sb.append(getSpace(maxWide[j] - wides[i][j])).append(filler);
      }// for( int j=0 ; j<col ; j++ )
      int index = sb.length();
      // The trailing filler of the row is replaced by the right border and a newline.
      sb.replace( index-gap, index, "│\n" );
    }// for( int i=0 ; i<row ; i++ )
    sb.append("└").append(getSpace(spaces)).append("┘\n");

    return sb.toString();
  }// public String toFormat()

  public String toString( String label ){
    int row = complexMatrix.length;
    int col = complexMatrix[0].length;

    StringBuilder sb = new StringBuilder( label + ":\n[" );
    for( int i=0 ; i<row ; i++ ){
      sb.append("[");
      for( int j=0 ; j<col ; j++ ){
        sb.append(complexMatrix[i][j].toString());
        sb.append("  ");
      }// for( int j=0 ; j<col ; j++ )
      int index = sb.length();
      sb.replace(index-2, index, "]\n");
    }// for( int i=0 ; i<row ; i++ )
    int index = sb.length();
    sb.replace(index-1, index, "]");
    return sb.toString();
  }// public String toString( String label )

  public String toFormat( String label ){
    String str = toFormat();
    // The result reads label + ":F\n" followed by the framed matrix, because toFormat() starts
    // with "F\n".
    return label + ":" + str;
  }// public String toFormat( String label )

  public static String toString(Complex[][] complexArray){
    int row = complexArray.length;
    int col = complexArray[0].length;
    StringBuilder sb = new StringBuilder("[");
    for( int i=0 ; i<row ; i++ ){
      sb.append("[");
      for( int j=0 ; j<col ; j++ ){
        sb.append(complexArray[i][j].toString());
        sb.append("  ");
      }// for( int j=0 ; j<col ; j++ )
      int index = sb.length();
      sb.replace(index-2, index, "]\n");
    }// for( int i=0 ; i<row ; i++ )
    int index = sb.length();
    sb.replace(index-1, index, "]");

    return sb.toString();
  }// public static String toString(Complex[][] complexArray)

  public static String toFormat(Complex[][] complexArray){
    int colLength = complexArray.length;
    int order = complexArray[0].length;
    // Unlike the instance toFormat(), this version draws no frame and does not align columns.
    StringBuilder sb = new StringBuilder("F\n[");
    for( int i=0 ; i<colLength ; i++ ){
      sb.append("[");
      for( int j=0 ; j<order ; j++ ){
        sb.append(complexArray[i][j].toFormat());
        sb.append("  ");
      }// for( int j=0 ; j<order ; j++ )
      int index = sb.length();
      sb.replace(index-2, index, "]\n");
    }// for( int i=0 ; i<colLength ; i++ )
    int index = sb.length();
    sb.replace(index-1, index, "]");

    return sb.toString();
  }// public static String toFormat(Complex[][] complexArray)

  public static String toString(String label, Complex[][] complexArray){
    int colLength = complexArray.length;
    int order = complexArray[0].length;
    StringBuilder sb = new StringBuilder(label + ":\n[");

    for( int i=0 ; i<colLength ; i++ ){
      sb.append("[");
      for( int j=0 ; j<order ; j++ ){
        sb.append(complexArray[i][j].toString());
        sb.append("  ");
      }// for( int j=0 ; j<order ; j++ )
      int index = sb.length();
      sb.replace(index-2, index, "]\n");
    }// for( int i=0 ; i<colLength ; i++ )
    int index = sb.length();
    sb.replace(index-1, index, "]");

    return sb.toString();
  }// public static String toString(String label, Complex[][] complexArray)

  public static String toFormat(String label, Complex[][] complexArray){
    int colLength = complexArray.length;
    int order = complexArray[0].length;

    StringBuilder sb = new StringBuilder(label + ":F\n[");

    for( int i=0 ; i<colLength ; i++ ){
      sb.append("[");
      for( int j=0 ; j<order ; j++ ){
        sb.append(complexArray[i][j].toFormat());
        sb.append("  ");
      }// for( int j=0 ; j<order ; j++ )
      int index = sb.length();
      sb.replace(index-2, index, "]\n");
    }// for( int i=0 ; i<colLength ; i++ )
    int index = sb.length();
    sb.replace(index-1, index, "]");

    return sb.toString();
  }// public static String toFormat(String label, Complex[][] complexArray)

}// public class CompMat
