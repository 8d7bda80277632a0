/** Tableクラス(4*4)
 * 
 */
class table44 extends table{
	/** イニシャライザ
	 * 
	 */
	public table44(){
		// Fixes the board at four columns by four rows.
		super(4,4);
	}
}
