/** Table54クラス
 * 
 */
class table54 extends table{
	/** イニシャライザ
	 * 
	 */
	public table54(){
		// Five columns (X) by four rows (Y), so put's index/5 gives the row.
		super(5,4);
	}
}
