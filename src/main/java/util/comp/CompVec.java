package util.comp;

import java.util.ArrayList;

import quan.QuBit;

import util.DJ;

/********************************************************************************
 * Class definition for Complex Vector
 * CompVec
 ********************************************************************************/

public class CompVec {
    
    /*--------------------------------------------------------
     *      Class Constants
     --------------------------------------------------------*/
    /**   The orientation of complex vector ( Horizontal ) **/
    public static final boolean H_VEC = false;
    
    /**   The orientation of complex vector ( Vertical ) **/
    public static final boolean V_VEC = true;
    
    /*---------------------------------------------------------
     *      fields
     --------------------------------------------------------*/
    /** The array of Complex                                 **/
    private Complex complexArray[];
    
    /*---------------------------------------------------------
     *      constractors
     --------------------------------------------------------*/
    /**--------------------------------------------------------
     * Creates a new instence of CompVec without complexArray
     --------------------------------------------------------*/
    public CompVec () { }
    
    /**--------------------------------------------------------
     * Creates a new instance of CompVec with specified order
     * @param  order order of this voctor
     --------------------------------------------------------*/
    public CompVec ( int order ) {
        // A negative order throws NegativeArraySizeException. Zero gives an empty vector that sum
        // and product(CompVec) refuse.
        complexArray = new Complex[order];
        for ( int i = 0; i < order; i++ ) {
            complexArray[i] = new Complex();
        }
    }
    
    /**--------------------------------------------------------
     * Creates a new instance of CompVec with specified array
     * of real and imaginary part 
     * @param  order      order of this voctor
     * @param  _aReal     real part
     * @param  _anImag    imaginary part
     --------------------------------------------------------*/
    public CompVec ( final int order, final double _aReal, final double _anImag ) {
        complexArray = new Complex[order];
        for ( int i = 0; i < order; i++ ) {
            complexArray[i] = new Complex ( _aReal, _anImag );
        }
    }
    
    /**--------------------------------------------------------
     * Creates a new instance of CompVec with same complex.
     * @param order  order of this voctor
     * @param comp   Complex to set as an elements of vector 
     --------------------------------------------------------*/
    public CompVec ( final int order, final Complex comp ) {
        complexArray = new Complex[order];
        for ( int i = 0; i < order; i++ ) {
            // Each element is filled from comp through copyComplex, so comp must not be null.
            complexArray[i] = comp.copyComplex();
        }
    }
    
    /**--------------------------------------------------------
     * This method set as a specified complex vector, that is,
     * a vector which one element of complex is 1 and others are 0
     * @param  order       order of this voctor
     * @param  specifiedIndex  index of an element which is 1
     --------------------------------------------------------*/
    public CompVec ( final int order, final int specifiedIndex ) {
        complexArray = Complex.complexArray ( order );
        // specifiedIndex must lie in 0..order-1, or ArrayIndexOutOfBoundsException is thrown. Only
        // this element is set to 1+0i; the others keep what Complex.complexArray gave them.
        complexArray[specifiedIndex].setComplex ( 1.0, 0.0 );
    }
    
    /**--------------------------------------------------------
     * Creates a new instance of CompVec with specified array
     *   of real and imaginary part
     * @param _dataArray [real,imaginary,real,imaginary,.....]
     --------------------------------------------------------*/
    public CompVec ( final double _dataArray[]) {
        int nData = _dataArray.length;
        // An odd length only prints a message and then continues. Integer division gives order 2
        // for a length of 5, so the last value is never read.
        if ( nData % 2 != 0 ) {
            DJ.print("***** ERROR ***** CompVec.CompVec(double[] dataArray)" + 
                "\n Number of data (" + nData + ") is not even number." );
        }
        int order = nData / 2;
        complexArray = new Complex[order];
        for ( int i = 0; i < order; i++ ) {
            // Real parts sit at even positions and imaginary parts at odd ones. Element i reads
            // positions 2i and 2i+1.
            int j = i * 2;
            complexArray[i] = new Complex ( _dataArray[j], _dataArray[j+1] );
        }
    }
    
    /**--------------------------------------------------------
     * Creates a new instence of CompVec with copies of an array
     * of complex
     * @param _comps the array of complex
     --------------------------------------------------------*/
    public CompVec ( final Complex _comps[] ) {
        int order = _comps.length;
        complexArray = new Complex[order];
        for ( int i = 0; i < order; i++ ) {
            // Each element is filled from the matching entry through copyComplex, so a null entry
            // throws NullPointerException.
            complexArray[i] = _comps[i].copyComplex();
        }
    }
    
    /**--------------------------------------------------------
     * Creates a new instance of CompVec from a list of QuBits,
     * two probability amplitudes per QuBit
     * @param _quBitList the list of QuBit
     --------------------------------------------------------*/
    public CompVec ( final ArrayList<QuBit> _quBitList ) {
        int nQuBit = _quBitList.size();
        // Amplitudes of each QuBit are concatenated, not combined as a tensor product. QuBit i
        // fills elements 2i and 2i+1, so 3 QuBits give 6 elements.
        int nComp = nQuBit * 2;
        complexArray = new Complex[nComp];
        for (int i = 0; i < nQuBit; i++ ) {
            QuBit aQBit = _quBitList.get(i);
            // Amplitude 0 goes to the even slot and amplitude 1 to the odd slot.
            complexArray[i*2] = aQBit.copyProbAmp(0);
            complexArray[i*2+1] = aQBit.copyProbAmp(1);
        }
    }
    /********************************************************
     * Methods of CompVec.
     ********************************************************/
    /**--------------------------------------------------------
     * This method returns the real part of the speccifed element
     * @param    _index  index of element
     * @return   real part of complex
     --------------------------------------------------------*/
    public double getReal ( int _index ) {
        return complexArray[_index].getReal();
    }
    
    /**--------------------------------------------------------
     * This method sets the real part of the speccifed element
     * @param _index index of element
     * @param _Real  Double value od real
     --------------------------------------------------------*/
    public void setReal ( int _index, double _Real ) {
        complexArray[_index].setReal ( _Real );
    }
    
    /**--------------------------------------------------------
     * This method returns the imaginary part of the speccifed element
     * @param  _index  index of element
     * @return imaginary part of complex
     --------------------------------------------------------*/
    public double getImag ( int _index ) {
        return complexArray[_index].getImag();
    }
    
    /**--------------------------------------------------------
     * This method sets the imaginary part of the speccifed element
     * @param _index   index of element
     * @param _Imag DOuble value of imaginary part
     --------------------------------------------------------*/
    public void setImag ( int _index, final Double _Imag ) {
        complexArray[_index].setImag ( _Imag );
    }
    
    /**--------------------------------------------------------
     * This method returns the speccifed element (!Caution)
     * @param  _index  index of element
     * @return   Complex at _index
     --------------------------------------------------------*/
    public Complex getComp ( int _index ) {
        // This returns the element held in the array itself, so changing it changes this vector.
        return complexArray[_index];
    }
    
    /**--------------------------------------------------------
     * This method returns the speccifed element (Safe getter)
     * @param  _index  index of element
     * @return   Complex at _index
     --------------------------------------------------------*/
    public Complex copyComp ( int _index ) {
        return complexArray[_index].copyComplex();
    }
    
    /**--------------------------------------------------------
     * This method set the specified element with _comp (!Caution)
     * @param _index   index of element
     * @param _comp    Complex to set
     --------------------------------------------------------*/
    public void setComp ( int _index, final Complex _comp ) {
        // The slot keeps its own Complex object; _comp is never placed in the array, so later
        // changes to _comp do not reach this vector.
        complexArray[_index].setComplex ( _comp );
    }
    
    /**--------------------------------------------------------
     * This method set the specified element with _Real
     *  and _Imag . (Safe setter)
     * @param _index   index of element
     * @param _Real    real part of Complex to set
     * @param _Imag    imaginary part of Complex to set
     --------------------------------------------------------*/
    public void setComp ( int _index, final double _Real, final double _Imag ) {
        complexArray[_index].setComplex ( _Real, _Imag );
    }
    
    /**--------------------------------------------------------
     * This method returns the array of Complex ( Use care )
     * @return the array of Complex
     --------------------------------------------------------*/
    public Complex[] getArray() {
        // This is the live array: writes into it or into its elements change this vector.
        return complexArray;
    }
    
    /**--------------------------------------------------------
     * This method returns a copy of CompVec (Safe getter)
     * @return copy of this vector ( Cloning )
     -------------------------------------------------------*/
    public CompVec copyCompVec() {
        int _order = complexArray.length;
        // The new vector gets its own fresh elements and values are written into them, so no
        // element object is shared with this vector.
        CompVec _compVec = new CompVec ( _order );
        for ( int i = 0; i < _order; i++ ) {
            _compVec.setComp ( i, complexArray[i] );
        }
        return _compVec;
    }
    
    /**--------------------------------------------------------
     * This method returns the array of Complex
     * @return copy of complexArray ( Cloning )
     --------------------------------------------------------*/
    public Complex[] copyArray() {
        int _order = complexArray.length;
        // The returned array belongs to a temporary vector filled the same way, so no element
        // object is shared with this vector.
        CompVec _compVec = new CompVec ( _order );
        for ( int i = 0; i < _order; i++ ) {
            _compVec.setComp ( i, complexArray[i] );
        }
        return _compVec.complexArray;
    }
    
    /**--------------------------------------------------------
     * This method set the array of Complex to complex Array
     * ( Now the complex array is the array of sepecified one,
     *   not copied one )
     * @param  _complexArray  the array of Complex
     --------------------------------------------------------*/
    public void setArray ( final Complex _complexArray[] ) {
        // Only the reference is stored, so later changes through either the caller's array or this
        // vector are seen by both. A null array makes later element access throw
        // NullPointerException.
        complexArray = _complexArray;
    }
    
    /**--------------------------------------------------------
     * This method copies the array of Complex to complex Array
     * ( This method copies the value of given array, and does
     *   not change the instance of complexArray)
     * @param _complexArray the array of Complex
     --------------------------------------------------------*/
    public void copyArray ( final Complex[] _complexArray ) {
        int _own = complexArray.length;
        int _operand = _complexArray.length;
        // On a length mismatch the method prints and returns, leaving every element unchanged.
        // Otherwise values are written into the existing element objects, and the array reference
        // stays the same.
        if ( _own != _operand ) {
            DJ.print("***** ERROR ***** CompVec.product(vector)" + 
                "\n Array length are not same.\n target array length is " + 
                _own + ", \n" + " operand array length is " + _operand + "."  );
            return;
        } else {
            for ( int i = 0; i < _own; i++ ) {
                complexArray[i].setComplex( _complexArray[i] );
            }        
        }
    }
    
    /**--------------------------------------------------------
     * This method returns the length (order) of the complex vector 
     * @return  length of this vector 
     --------------------------------------------------------*/
    public int length() {
        // Every method that reads the array throws NullPointerException until it is set, as after
        // the no-argument constructor.
        return complexArray.length;
    }
    
    /**--------------------------------------------------------
     * This method sumes two CompVecs. The order of two vectors
     *  must be same. If not the method abort. 
     * @param  operand  operand CompVec for sum
     --------------------------------------------------------*/
    public void sum ( final CompVec operand ) {
        int _order = this.length();
        // An empty target only prints and returns, so the operand is not examined.
        if ( _order < 1 ) {
            DJ.print("***** ERROR ***** CompVec.sum(CompVec)" + 
                "\n target vector length" + " (=" + _order + ") is less than one."  );
            return;
        }
        int _operand = operand.length();
        // On a length mismatch nothing is added, and this vector keeps its old values.
        if ( _order != _operand ) {
            DJ.print("***** ERROR ***** CompVec.sum(vector)" + 
                "\n Vecter length are not same.\n target vector length is " + 
                _order + ", \n" + " operand vecter length is " + _operand + "."  );
            return;
        } else {
            Complex[] operandArray = operand.getArray();
            for ( int i = 0; i < _order; i++ ) {
                // The addition happens in place, element by element, into this vector.
                complexArray[i].add ( operandArray[i] );
            }
        }
    }
    
    /**--------------------------------------------------------
     * This method produces a double and this vector. 
     * @param  _operand double
     --------------------------------------------------------*/
    public void product ( final double _operand ) {
        int _order = complexArray.length;
        for ( int i = 0; i < _order; i++ ) {
            // Each element is scaled in place. An empty vector is left as it is.
            complexArray[i].mul ( _operand );
        }
    }
    
    /**--------------------------------------------------------
     * This method produces a complex and this vector. 
     * @param    _complex complex for product
     --------------------------------------------------------*/
    public void product ( final Complex _complex ) {
        int _order = complexArray.length;
        for ( int i = 0; i < _order; i++ ) {
            // Each element is multiplied in place by the same complex factor.
            complexArray[i].mul ( _complex );
        }
    }
    
    /**--------------------------------------------------------
     * This method producess two CompVecs. The order of two 
     * vectors must be same. If not, the method abort. 
     * @param  operand  the vector for product
     --------------------------------------------------------*/
    public void product ( final CompVec operand ) {
        
        int _order = this.length();
        
        // An empty target prints and returns without changes.
        if ( _order < 1 ) {
            DJ.print("***** ERROR ***** CompVec.product(CompVec)" + 
                "\n target vector length" + " (=" + _order + ") is less than one."  );
            return;
        }
        
        int _operand = operand.length();
        if ( _order != _operand ) {
            DJ.print("***** ERROR ***** CompVec.product(vector)" + 
                "\n Vecter length are not same.\n target vector length is " + 
                _order + ", \n" + " operand vecter length is " + _operand + "."  );
            return;
        } else {
            Complex[] operandArray = operand.getArray();
            for ( int i = 0; i < _order; i++ ) {
                // This is an element-wise product done in place, not a dot product. For a dot
                // product use innerProduct.
                complexArray[i].mul ( operandArray[i] );
            }
            
        }
    }
    
    /**--------------------------------------------------------
     * This method returns conjugate vector of this vector
     * @return  this vector with conjugate elements 
     --------------------------------------------------------*/
    public CompVec conjugate() {
        
        int _order = this.length();
        // The result is a separate vector of the same order, filled through setComp.
        CompVec _conjugate = new CompVec ( _order );
        for ( int i = 0; i < _order; i++ ) {
            _conjugate.setComp ( i, complexArray[i].conjugate() );
        }
        return _conjugate;
    }
    
    /**--------------------------------------------------------
     * This method returns the inner product of this vector
     *  and operand. The order of two vectors must be same.
     *  If not the method just prints message.
     * @param  operand  vector for inner product
     * @return conjugate of this vector . operand
     --------------------------------------------------------*/
    public Complex innerProduct ( final CompVec operand ) {
        int _order = complexArray.length;
        int _operand = operand.length();
        if ( _order != _operand ) {
            DJ.print("***** ERROR ***** Complex.innerProduct(CompVec)" + 
                "\n vecter length are not same. target vecter length is " + 
                _order + ", " +" operand length is " + _operand + "." );
            // On a length mismatch this returns null after printing, so callers must check the
            // result before using it. Two empty vectors do not take this branch.
            return null;
        } else {
            // The conjugate is taken of this vector, not of the operand, so the result is the sum
            // of conj(this[i]) * operand[i]. For this = (i) and operand = (i), the result is
            // (-i)(i) = 1.
            CompVec _conjugate = this.conjugate();
            Complex _innerProduct = new Complex ( 0.0, 0.0 );
            for ( int i = 0; i < _operand; i++ ) {
                // The element comes from the temporary conjugate vector, so the in-place mul below
                // changes only that temporary and never this vector or the operand.
                Complex conj = _conjugate.getComp(i);
                conj.mul ( operand.getComp(i) );
                _innerProduct.add ( conj );
            }
            return _innerProduct;
        }
    }
    
    /**--------------------------------------------------------
     * This method returns the inner product of conjugate this vector
     *  and this vector itself.
     * @return conjugate of this vector . this vector
     --------------------------------------------------------*/
    public Complex innerProduct() {
        int _order = complexArray.length;
        CompVec _conjugate = this.conjugate();
        Complex _innerProduct = new Complex ( 0.0, 0.0 );
        // The real part holds the squared norm. For (1+i, 2): |1+i|^2 = 2 and |2|^2 = 4, so the
        // result is 6.
        for ( int i = 0; i < _order; i++ ) {
            Complex conj = _conjugate.getComp(i);
            conj.mul ( this.getComp(i) );
            _innerProduct.add ( conj );
        }
        return _innerProduct;
    }
    
    /**--------------------------------------------------------
     * This method returns a vector produced by the conjugate of
     * this complex vector and complex matrix. The order of complex
     * vector must be equal to row number of the matrix. 
     * @param    operand  matrix for product
     * @return   product of conjugate complex vector and complex marix
     --------------------------------------------------------*/
    public CompVec innerProduct ( final CompMat operand ) {
        
        int _rowNumber = complexArray.length;
        
        // An empty vector returns null here, before the matrix is examined.
        if ( _rowNumber < 1 ) {
            DJ.print("***** ERROR ***** CompVec.innerProduct(CompMat)" + 
                "\n target vector length" + " (=" + _rowNumber + ") is less than one."  );
            return null;
        }
        
        // The conjugate is built before the row check, so it is also built when the check then
        // fails.
        CompVec conjuVec = conjugate();
        
        int _row = operand.rowNumber();
        if ( _rowNumber != _row ) {
            DJ.print("***** ERROR ***** CompVec.innerProduct(CompMat)" + 
                "\n Vecter length is not equal to row number of Matrix." + 
                "\n target vector length is " + 
                _rowNumber + ", \n" +
                " operand Matrix row number is " + _row + "." );
            return null;
        } else {
            int _col = operand.colNumber();
            CompVec resultVec = new CompVec ( _col );
            
            // Result element j is the sum over k of conj(v[k]) * M[k][j], a row vector times the
            // matrix. The result length is the matrix column number, not this vector's length.
            for ( int j = 0; j < _col; j++ ) {
                for ( int k = 0; k < _rowNumber; k++ ) {
                    Complex aComplex = conjuVec.copyComp(k);
                    aComplex.mul ( operand.getComp (k,j) );
                    resultVec.getComp( j ).add ( aComplex );
                }
            }
            return resultVec;
        }
    }
    
    /**--------------------------------------------------------
     * This Method judges whether the operand CompVec and this
     * instance are equal. 
     * @param  cv operand CompVec
     * @return boolean  
     --------------------------------------------------------*/
    public boolean equals ( CompVec cv ) {
        if (this == cv) {
            return true;
        }
        int thisLength = this.length();
        
        // Vectors of different length are never equal. Elements are compared pairwise in index
        // order and the first mismatch returns false.
        if (thisLength != cv.length()) {
            return false;
        }
        
        for ( int i = 0; i < thisLength; i++ ) {
            Complex thisComp = complexArray[i];
            if (!thisComp.equals(cv.complexArray[i])) {
                return false;
            }
        }
        return true;
    }
    
    /**--------------------------------------------------------
     * This Method returns a string of space 
     * @param  iLength length of space
     * @return string of space  
     --------------------------------------------------------*/
    private String  getSpace ( int iLength )  {
        // A zero or negative length gives an empty string.
        StringBuilder stringBuilder = new   StringBuilder();
        for ( int i = 0; i < iLength; i++ ) {
            stringBuilder.append(" ");
        }
        return  stringBuilder.toString();
    }
    
    /**--------------------------------------------------------
     * Collect debug information and send it out
     * @return Return the debug informations
     --------------------------------------------------------*/
    @Override
    public String toString () {
        
        int     order = complexArray.length;
        
        StringBuilder   st = new StringBuilder();
        st.append("[");
        for ( int i=0; i<order; i++ ) {
            st.append ( complexArray[i].toString() );
            st.append("  ");
        }
        int idx = st.length();
        // The start index is clamped to 1 so the opening bracket survives an empty vector: "["
        // becomes "[]". With elements, the two trailing spaces are replaced, so "[a  b  " becomes
        // "[a  b]".
        st.replace( Math.max(idx-2, 1), idx, "]" );
        return  st.toString();
    }
    
    /**--------------------------------------------------------
     * Collect debug informatin of this instance and send it out
     * with kind of orientation
     * @param bool boolean ( true = vertical, false horizontal )
     * @return Return the debug informations
     --------------------------------------------------------*/
    public String toString (final boolean bool ) {
        
        int     order = complexArray.length;
        
        StringBuilder   st = new StringBuilder();
        st.append ("[");
        
        for ( int i=0; i<order; i++ ) {
            // true (V_VEC) puts each element on its own bracketed line; false (H_VEC) separates
            // elements with two spaces.
            if ( bool == CompVec.V_VEC ) {
                st.append("[");                
            }
            
            st.append(complexArray[i].toString());
            
            if ( bool == CompVec.V_VEC ) {
                st.append("]\n");                
            } else {
                st.append("  ");
            }
        }
        
        // In vertical form only the final "\n" is replaced: "[[a]\n[b]\n" becomes "[[a]\n[b]]". In
        // horizontal form the two trailing spaces are replaced.
        int idx = st.length();
        if ( bool == CompVec.V_VEC ) {
            st.replace( idx-1, idx, "]" );
        } else {
            // Here and in the other formatters below, the last two characters are the trailing
            // separator only when there is at least one element. No guard like the one in
            // toString() is applied.
            st.replace( idx-2, idx, "]" );
        }
        
        return  st.toString();
    }
    
    /**--------------------------------------------------------
     * This Method returns a string of format as vertical vector
     * enclosed in box-drawing brackets
     * @return string of format
     --------------------------------------------------------*/
    public String toFormat  () {
        
        int     order   = complexArray.length;
        // The box is at least 5 wide even when every entry is shorter.
        int     maxWide = 5;
        String[]    buf     = new   String[order];
        int[]       wides   = new   int[order];
        int         tempWide;
        
        for ( int i = 0; i < order; i++ ) {
            String  text = complexArray[i].toFormat();
            // A non-negative real part gets a leading space, so rows line up with negative rows
            // that start with a sign.
            if ( complexArray[i].getReal() >= 0. ) {
                buf[i] = " " + text;
                tempWide = text.length() + 1 ;
            } else {
                buf[i] = text;
                tempWide = text.length();
            }
            wides[i] = tempWide;
            // The widest entry sets the box width. Entries of width 4 and 6 give maxWide 6.
            if ( tempWide > maxWide ) {
                maxWide = tempWide;
            }
        }
        
        StringBuilder   st = new StringBuilder();
        // The output starts with an "F" line, then the top border, one row per element and the
        // bottom border.
        st.append ( "F \n" );
        st.append ( "┌" + getSpace( maxWide ) + "┐\n" );
        for( int i=0; i< order; i++ ) {
            st.append("│");
            st.append( buf[i] );
            // Each row is padded to maxWide so the right border lines up. The pad is never
            // negative because maxWide is at least every wides[i].
            st.append( getSpace( maxWide - wides[i] ) );
            st.append("│"+"\n");
        }
        st.append("└" + getSpace( maxWide ) + "┘");
        
        return st.toString();
    }
    
    /**--------------------------------------------------------
     * This Method returns a string of format with kind of orientation
     * @param  bool boolean ( true = vertical, false = horizontal )
     * @return string of format
     --------------------------------------------------------*/
    public String toFormat  ( final boolean bool  ) {
        
        int     order = complexArray.length;
        StringBuilder   st;
        
        if ( bool == CompVec.V_VEC ) {
            // The vertical form puts the "F" marker on its own line before the opening bracket.
            st = new StringBuilder ("F \n[");
        } else {
            st = new StringBuilder ("F [");
        }
        
        for( int i=0; i<order; i++ ) {
            if ( bool == CompVec.V_VEC ) {
                st.append("[");                
            }
            st.append ( complexArray[i].toFormat() );
            if ( bool == CompVec.V_VEC ) {
                st.append("]\n");                
            } else {
                st.append("  ");
            }
        }
        int idx = st.length();
        if ( bool == CompVec.V_VEC ) {
            st.replace( idx-1, idx, "]" );
        } else {
            st.replace( idx-2, idx, "]" );
        }
        
        return st.toString();
    }
    
    /**--------------------------------------------------------
     * This Method puts a label (_st) first
     * and returns a string informations of horisontal vector
     * @param  _st  String for label
     * @return  string as vector
     --------------------------------------------------------*/
    public String toString ( final String _st ) {
        
        int     order = complexArray.length;
        StringBuilder   st = new StringBuilder ( _st + ":[" );
        
        for ( int i=0; i<order; i++ ) {
            st.append ( complexArray[i].toString() );
            st.append("  ");
        }
        
        int idx = st.length();
        // The label is followed by ":" and then the horizontal form.
        st.replace( idx-2, idx, "]" );
        
        return  st.toString();
    }
    
    /**--------------------------------------------------------
     * This Method puts a label (_st) first
     * and returns a string vector information with option of
     * horizontal or vertical orientation
     * @param  _st  String for label
     * @param  bool boolean ( true = vertical, false = horizont )
     * @return  string of vector
     --------------------------------------------------------*/
    public String toString( final String _st, final boolean bool ) {
        
        int     order = complexArray.length;
        StringBuilder   st;
        
        if ( bool == CompVec.V_VEC ) {
            st = new StringBuilder ( _st + ":\n[" );            
        } else {
            st = new StringBuilder ( _st + ":[" );
        }
        
        for ( int i=0; i<order; i++ ) {
            if ( bool == CompVec.V_VEC ) {
                st.append("[");                
            }
            
            st.append ( complexArray[i].toString() );
            
            if ( bool == CompVec.V_VEC ) {
                st.append("]\n");                
            } else {
                st.append("  ");
            }
        }
        
        int idx = st.length();
        if ( bool == CompVec.V_VEC ) {
            st.replace( idx-1, idx, "]" );
        } else {
            st.replace( idx-2, idx, "]" );
        }
        
        return  st.toString();
    }
    
    /**--------------------------------------------------------
     * This Method puts a label (_st) first
     * and returns a string of format
     * @param  _st String to show label
     * @return  string of format
     --------------------------------------------------------*/
    public String toFormat  ( final String _st  ) {
        
        String  st = this.toFormat();
        // The label is prepended to the whole box, so the first line reads "label:F ".
        st = _st + ":" + st;
        
        return st;
    }
    
    /**--------------------------------------------------------
     * This Method puts a label (_st) first
     * and returns a string of format with kind of orientation
     * @param  _st String to show label 
     * @param  bool boolean ( true = vertical, false horizontal )
     * @return  string of format
     --------------------------------------------------------*/
    public String toFormat  ( final String _st, final boolean bool ) {
        
        int     order = complexArray.length;
        StringBuilder   st;
        
        if ( bool == CompVec.V_VEC ) {
            // Unlike toFormat(boolean), the label form has no space between "F" and the line
            // break.
            st = new StringBuilder (_st + ":F\n[");
        } else {
            st = new StringBuilder (_st + ":F [");
        }
        
        for( int i=0; i<order; i++ ) {
            if ( bool == CompVec.V_VEC ) {
                st.append("[");                
            }
            st.append ( complexArray[i].toFormat());
            if ( bool == CompVec.V_VEC ) {
                st.append("]\n");                
            } else {
                st.append("  ");
            }
        }
        int idx = st.length();
        if ( bool == CompVec.V_VEC ) {
            st.replace( idx-1, idx, "]" );
        } else {
            st.replace( idx-2, idx, "]" );
        }
        
        return st.toString();
    }
    
    /**--------------------------------------------------------
     * This Method produces a string converted from an point array
     * of Complex and return as a String of horizontal vector 
     * @param   _comps  the point array of Complex
     * @return  string as horisontal vector
     --------------------------------------------------------*/
    public static String toString ( final Complex[] _comps ) {    
        // The static formatters mirror the instance ones, but work on the given array and read its
        // length as the order.
        int     order = _comps.length;
        StringBuilder   st = new StringBuilder ( "[" );
        
        for ( int i=0; i<order; i++ ) {
            
            st.append ( _comps[i].toString() );
            st.append("  ");
        }
        
        int idx = st.length();
        st.replace( idx-2, idx, "]" );
        
        return  st.toString();
    }
    
    /**--------------------------------------------------------
     * This Method produces a string of vector converted from an point array
     * of Complex with a kind of orientation
     * @param  _comps   the point array of Complex 
     * @param  bool  boolean ( true = vertical, false horizontal )
     * @return  string of vector
     --------------------------------------------------------*/
    public static String toString ( final Complex[] _comps, final boolean bool ) {
        
        int     order = _comps.length;
        StringBuilder   st;
        st = new StringBuilder ( "[" );
        
        for( int i=0; i<order; i++ ) {
            if ( bool == CompVec.V_VEC ) {
                st.append("[");                
            }
            st.append ( _comps[i].toString());
            if ( bool == CompVec.V_VEC ) {
                st.append("]\n");                
            } else {
                st.append("  ");
            }
        }
        int idx = st.length();
        if ( bool == CompVec.V_VEC ) {
            st.replace( idx-1, idx, "]" );
        } else {
            st.replace( idx-2, idx, "]" );
        }
        
        return st.toString();
    }
    
    /**--------------------------------------------------------
     * This Method produces a string of format converted from an point array
     * of Complex and returns as string of horizontal vector as default
     * @param  _comps   the point array of Complex
     * @return  string of horisontal vector
     --------------------------------------------------------*/
    public static String toFormat ( final Complex[] _comps ) {
        
        int     order = _comps.length;
        // This form has no space between "F" and the bracket, while toFormat(Complex[], boolean)
        // writes "F [".
        StringBuilder   st = new StringBuilder ( "F[" );
        
        for ( int i=0; i<order; i++ ) {
            st.append ( _comps[i].toFormat() );
            st.append("  ");
        }
        
        int idx = st.length();
        st.replace( idx-2, idx, "]" );
        
        return  st.toString();
    }
    
    /**--------------------------------------------------------
     * This Method produces a string of format converted from an point array
     * of Complex and returns as string of format of vector with a kind of orientation
     * @param  _comps the point array of Complex
     * @param   bool  boolean ( true = vertical, false = horizontal )
     * @return  string of vector
     --------------------------------------------------------*/
    public static String toFormat  ( final Complex[] _comps, final boolean bool  ) {
        
        int     order = _comps.length;
        StringBuilder   st;
        
        if ( bool == CompVec.V_VEC ) {
            st = new StringBuilder ("F \n[");
        } else {
            st = new StringBuilder ("F [");
        }
        
        for( int i=0; i<order; i++ ) {
            if ( bool == CompVec.V_VEC ) {
                st.append("[");                
            }
            st.append ( _comps[i].toFormat() );
            if ( bool == CompVec.V_VEC ) {
                st.append("]\n");                
            } else {
                st.append("  ");
            }
        }
        int idx = st.length();
        if ( bool == CompVec.V_VEC ) {
            st.replace( idx-1, idx, "]" );
        } else {
            st.replace( idx-2, idx, "]" );
        }
        
        return st.toString();
    }
    
    /**--------------------------------------------------------
     * This Method produces a string of horizontal vector converted
     * from an point array of Complex with a label first
     * @param  _st  String for label
     * @param  _comps the point array of Complex
     * @return string of vector
     --------------------------------------------------------*/
    public static String toString ( final String _st, final Complex[] _comps ) {
        
        int     order = _comps.length;
        StringBuilder   st = new StringBuilder ( _st + ":[" );
        
        for ( int i=0; i<order; i++ ) {
            st.append ( _comps[i].toString() );
            st.append("  ");
        }
        
        int idx = st.length();
        st.replace( idx-2, idx, "]" );
        
        return  st.toString();
    }
    
    /**--------------------------------------------------------
     * This Method produces a string of vector
     * converted from an point array
     * of Complex with a label first and a kind of orientation
     * @param  _st  String for label
     * @param  bool  boolean ( true = vertical, false = horizontal )
     * @param  _comps in the point array of Complex
     * @return string of vector
     --------------------------------------------------------*/
    public static String toString ( final String _st, final Complex[] _comps, final boolean bool ) {
        
        int     order = _comps.length;
        StringBuilder   st;
        
        if ( bool == CompVec.V_VEC ) {
            st = new StringBuilder ( _st + ":\n[" );            
        } else {
            st = new StringBuilder ( _st + ":[" );
        }
        
        for ( int i=0; i<order; i++ ) {
            if ( bool == CompVec.V_VEC ) {
                st.append("[");                
            }
            
            st.append ( _comps[i].toString() );
            
            if ( bool == CompVec.V_VEC ) {
                st.append("]\n");                
            } else {
                st.append("  ");
            }
        }
        
        int idx = st.length();
        if ( bool == CompVec.V_VEC ) {
            st.replace( idx-1, idx, "]" );
        } else {
            st.replace( idx-2, idx, "]" );
        }
        
        return  st.toString();
    }
    
    /**--------------------------------------------------------
     * This Method produces a the string of format of horizontal vector
     * converted from an point array of Complex with a label first
     * @param  _st  String for label
     * @param  _comps the point array of Complex
     * @return  string of format of vector
     --------------------------------------------------------*/
    public static String toFormat  ( final String _st, final Complex[] _comps ) {
        int length = _comps.length;
        final StringBuilder   st = new StringBuilder ( _st + ":F [" );
        
        for ( int i = 0; i < length; i++ ) {
            st.append(_comps[i].toFormat());
            st.append("  ");
        }
        
        int idx = st.length();
        st.replace( idx-2, idx, "]" );
        
        return st.toString();
    }
    
    /**--------------------------------------------------------
     * This Method produces a string of format of vector converted
     * from an point array of Complex with a label first and a kind
     * of orientation
     * @param  _st  String for label
     * @param  _comps Complex[]
     * @param  bool  boolean ( true = vertical, false = horizontal )
     * @return string of format of vector
     --------------------------------------------------------*/
    public static String toFormat  ( final String _st, final Complex[] _comps, final boolean bool ) {
        
        int     order = _comps.length;
        StringBuilder   st;
        
        if ( bool == CompVec.V_VEC ) {
            st = new StringBuilder ( _st + ":F\n[" );
        } else {
            st = new StringBuilder ( _st + ":F [" );
        }
        
        for( int i=0; i<order; i++ ) {
            if ( bool == CompVec.V_VEC ) {
                st.append("[");
            }
            st.append ( _comps[i].toFormat() );
            if ( bool == CompVec.V_VEC ) {
                st.append("]\n");
            } else {
                st.append("  ");
            }
        }
        int idx = st.length();
        if ( bool == CompVec.V_VEC ) {
            st.replace( idx-1, idx, "]" );
        } else {
            st.replace( idx-2, idx, "]" );
        }
        
        return st.toString();
    }
    
}
