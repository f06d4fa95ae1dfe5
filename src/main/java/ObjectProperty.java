/*
 * Holds one named property for a set of items, as a Vector indexed by item number. ReadPropDef
 * must run first. It reads creator, units, decimal digits, vector length and data type from one
 * definition line. Those fields then decide how ReadValue parses each item's tokens and stores
 * them at the item's index. INTEGER, HEX and FLOAT items become int or double arrays of
 * vectorLength entries, while STRING and NAME items become one String. print writes every stored
 * item to standard output in a layout chosen by the same data type.
 */
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Vector;

public class ObjectProperty extends Vector {
	String name;
	String creator;
	String units;
	int digitsAfterDecimal;
	/**
	 * vectorLength is how many values each item holds and so the array length ReadValue allocates;
	 * dataType picks the parse and print path, and by default an item is one INTEGER.
	 */
	int vectorLength = 1;
	String dataType = "INTEGER";
	private static final String copyright = "(C) 1998 A. Example";
	
	ObjectProperty (String s) {
		name = s;
		units = "none";
		}

	public void SetDataType (String s) {
		dataType = s;
		}
		
	/**
	 * Reads the tokens in a fixed order; a token of an unexpected type is passed over, so that
	 * field keeps its earlier value. A non-numeric word for the digit or length field throws
	 * NumberFormatException, which the catch below takes, ending the read early.
	 */
	public void ReadPropDef(StreamTokenizer st) {
		try {
			switch (st.nextToken()) {
				case StreamTokenizer.TT_WORD : creator = st.sval;
			}
			switch (st.nextToken()) {
				case StreamTokenizer.TT_WORD : units = st.sval;
			}
			switch (st.nextToken()) {
				case StreamTokenizer.TT_NUMBER : digitsAfterDecimal = (int) st.nval;
					break;
				case StreamTokenizer.TT_WORD : digitsAfterDecimal = (new Integer(st.sval)).intValue();
			}
			switch (st.nextToken()) {
				case StreamTokenizer.TT_NUMBER : vectorLength = (int) st.nval;
					break;
				case StreamTokenizer.TT_WORD : vectorLength = (new Integer(st.sval)).intValue();
			}
			switch (st.nextToken()) {
				case StreamTokenizer.TT_WORD :
					dataType = st.sval;
         			// An unrecognised type is only reported and is still kept, so ReadValue and
         			// print take their fallback paths for it.
         			if (dataType.compareTo("STRING") != 0 && dataType.compareTo("INTEGER") != 0 && dataType.compareTo("FLOAT") != 0 && dataType.compareTo("HEX") != 0 && dataType.compareTo("NAME") != 0) {
						System.out.println("Unknown data type for property");
						System.out.println(dataType);
						System.out.println(name);
						}
        		}
			// skip the rest of the definition line
			while (st.ttype != StreamTokenizer.TT_EOL) {
				if  (st.ttype ==  StreamTokenizer.TT_EOF) return;
				st.nextToken();	
				}		
			}
		catch (Exception e) {
			System.out.println("Error reading property definition:");
			System.out.println(name);
			}
		}

	/**
	 * Example with INTEGER, vectorLength 3, ID 12 and input "5 6", then a new line "12 7": 5 and 6
	 * fill entries 0 and 1, the break checks 12 against ID, and 7 fills entry 2. A line that
	 * starts with another ID pushes that token back for the next read and leaves the unread
	 * entries at 0.
	 */
	public void ReadValue(StreamTokenizer st, Integer ID, int i) {
		int j;
		int intList[] = null;
		double dblList[] = null;
		
		try {
			if (i+1>this.size()) this.setSize(i+1);
			// only value tokens advance j
			for (j=0;j<vectorLength;) {
				switch (st.nextToken()) {
					case StreamTokenizer.TT_WORD :
						// STRING and NAME items keep only the first token and return at once,
						// whatever vectorLength is.
						if( dataType.compareTo("STRING") == 0) {
							this.setElementAt(st.sval,i+j);
							return;
							}
						else if( dataType.compareTo("NAME") == 0) {
							this.setElementAt(st.sval, i+j);
							return;
							}
						else if( dataType.compareTo("INTEGER") == 0) {
							if (j == 0) {
								intList = new int[vectorLength];
								this.setElementAt(intList, i);
								}
							intList[j] = Integer.parseInt(st.sval);
							}
						else if( dataType.compareTo("HEX") == 0) {					
							if (j == 0) {
								intList = new int[vectorLength];
								this.setElementAt(intList, i);
								}
							// Drops the first two characters and reads the rest as base 16, so a
							// word 0x1F gives 31.
							intList[j] = Integer.parseInt(st.sval.substring(2), 16);
							}
						else if( dataType.compareTo("FLOAT") == 0) {					
							if (j == 0) {
								dblList = new double[vectorLength];
								this.setElementAt(dblList, i);
								}
							dblList[j] = (new Double(st.sval)).doubleValue();
							}
						else {											 
							this.setElementAt(st.sval, i+j);
							System.out.println("Unknown data type for value");
							System.out.println(st.sval);
							System.out.println(dataType);
							return;
							}
						j++;
						break;
					case StreamTokenizer.TT_NUMBER : 				
						if( dataType.compareTo("STRING") == 0 || dataType.compareTo("NAME") == 0) {
							this.setElementAt(String.valueOf(st.nval), i+j);
							return;
							}
						else if( dataType.compareTo("INTEGER") == 0) {
							if (j == 0) {
								intList = new int[vectorLength];
								this.setElementAt(intList, i);
								}
							intList[j] = (int) st.nval;
							}
						else if( dataType.compareTo("HEX") == 0) {					
							if (j == 0) {
								intList = new int[vectorLength];
								this.setElementAt(intList, i);
								}
							// a number token has no text, only its value
							intList[j] = (int) st.nval;
							}
						else {
							if (j == 0) {
								dblList = new double[vectorLength];
								this.setElementAt(dblList, i);
								}
							dblList[j] = st.nval;
							}
						j++;
						break;
					case StreamTokenizer.TT_EOL : 
						// a continuation line must start with the same ID
						switch (st.nextToken()) {
							case StreamTokenizer.TT_WORD :
								if (!ID.equals(new Integer(st.sval))) {
									System.out.println("New ID encountered before all values were read ");
									System.out.println(ID);
									System.out.println(st.sval);
									st.pushBack();
									return;
									}
								break;
							case StreamTokenizer.TT_NUMBER :
								if (!ID.equals(new Integer((int) st.nval))) {
									System.out.println("New ID encountered before all values were read ");
									System.out.println(st.nval);
									st.pushBack();
									return;
									}
								break;
							case StreamTokenizer.TT_EOF :
								System.out.println("End of file before reading all values of ");
								System.out.println(name);
								return;
								}
						break;
					case StreamTokenizer.TT_EOF :
						return;			
					}
				}
			}
		catch (IOException e) {
			System.out.println("Error reading property values:");
			System.out.println(name);
			}
		}

	/**
	 * For INTEGER, HEX and FLOAT, a line break comes before every tenth value, so 12 values print
	 * as 9, then 3. Items of other types print one per line, and an empty slot prints as null.
	 */
	public void print() throws Exception {
		int[] intList;
		double[] dblList;

		if( dataType.equals("INTEGER") || dataType.equals("HEX") ) {
			for (int k = 0; k < this.size(); k++){
				intList = (int[]) this.elementAt(k);
				// an item that was never read prints as an empty line
				if (intList != null)
				for (int m = 0; m < vectorLength; m++) {
					if ((m+1) % 10 == 0) {
						System.out.println();
						Thread.yield();
						}
					System.out.print(intList[m]);
					System.out.print(' ');
    					}
				System.out.println();
				}		
			}
		else  if( dataType.equals("FLOAT") ) {
			for (int k = 0; k < this.size(); k++){
				dblList = (double[]) this.elementAt(k);
				if (dblList != null)
				for (int m = 0; m < vectorLength; m++) {
					if ((m+1) % 10 == 0) {
						System.out.println();
						Thread.yield();
						}
					System.out.print(dblList[m]);
					System.out.print(' ');
    					}
				System.out.println();
				}		
			}
		else {		
			for (int k = 0; k < this.size(); k++) System.out.println(this.elementAt(k));
			}
			
		}

	/**
	 * k must already be below size(); unlike ReadValue, put does not grow the vector.
	 */
	public void put(int k, Object element) throws Exception {
		this.setElementAt(element,k);
		}

	}
