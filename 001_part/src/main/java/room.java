import java.util.ArrayList;
import java.util.List;

/**ルームクラス **/
class room{
	/** メンバー名 **/
	private List<String> member;
	private int mode;
	private String number;
	private String title;
	private String passwd;
	/** イニシャライザ
	 * @param number ルーム番号
	 */
	public room(int number){
		member = new ArrayList<String>();
		// Room numbers below 10 get a leading zero so get_info always shows two digits, e.g. 7
		// becomes "07"; get_number parses it back to 7.
		this.number = (number < 10)? "0"+number:""+number;
		set(0,(number==0)? "outbreak 2007 ver 5.15":"","");
	}
	/** ルームの情報をセットする
	 * @param mode ルームモード
	 * @param title タイトル
	 * @param passwd パスワード
	 */
	public void set(int mode,String title,String passwd){
		this.mode = mode;
		this.title = title;
		this.passwd = passwd;
	}
	/** アイコンを返す
	 * @return int アイコンId
	 */
	public int get_attr(){
		// Modes 0-5 give icon 0, modes 6-8 give icon 1, and from mode 9 up the icon is mode minus
		// 7, e.g. mode 11 gives 4.
		return (mode<6)? 0:(mode<9)? 1:2+mode-9;
	}
	/** ルームモードを返す
	 * @return int ルームモード
	 */
	public int get_mode(){
		return mode;
	}
	/** 最大人数を返す
	 * @return int 最大人数
	 */
	public int get_size(){
		// Mode 8 allows 3 players, modes above 8 allow 2, and below 8 even modes allow 4 while odd
		// modes allow 2.
		return (mode == 8)? 3
				: (mode > 8)? 2
						: (mode % 2 == 0)? 4
								: 2;
	}
	/** ルームモードを４文字で返す
	 * @return String ルームモード文字列
	 */
	public String get_kind(){
		String kind = "";
		
		switch(mode){
			case 0:
			case 1:
				kind = "LIFE";break;
			case 2:
			case 3:
				kind = "HeXA";break;
			case 4:
			case 5:
				kind = "FALA";break;
			case 6:
			case 7:
				kind = "QQSP";break;
			case 8:
				kind = "SVSP";break;
			case 9:
				kind = "P4x4";break;
			case 10:
				kind = "P5x4";break;
			case 11:
				kind = "P5x5";break;
			default:
				kind = "JAPON";break;
		}
		
		return kind;
	}
	/** ルーム番号を返す
	 * @return int ルーム番号
	 */
	public int get_number(){
		return Integer.parseInt(number);
	}
	/** タイトルを返す
	 * @return String タイトル
	 */
	public String get_title(){
		return title;
	}
	/** パスワードを返す
	 * @return String パスワード
	 */
	public String get_passwd(){
		return passwd;
	}
	/** メンバーリストを返す
	 * @return List メンバーリスト
	 */
	public List<String> get_member(){
		return member;
	}
	/** メンバーが空かを確認する
	 * @return boolean 空ならtrueを返す
	 */
	public boolean isempty(){
		return member.isEmpty();
	}
	/** ルーム情報を表す文字列を返す
	 * @return String ルーム番号,ルームモード,パスワードフラグ,メンバー数,タイトルの文字列
	 */
	public String get_info(){
		// A full room shows "..)" instead of a count such as "1/4"; the password flag is a
		// reference comparison with "", not equals.
		return number+" "+get_kind()+((passwd!="")?"*":" ")+
			((member.size() >= get_size())? "..)":member.size() + "/" +get_size())+" "+title;
		}
	/** ルームにメンバーを入れる
	 * @param m メンバーのリスト
	 */
	public void add(String m[]){
		for(String n:m){
			// Names already present are skipped, so the list never holds duplicates and keeps join
			// order.
			if(!member.contains(n)){
				member.add(n);
			}
		}
	}
	/** ルームからメンバーを外す
	 * @param m メンバーのリスト
	 */
	public void del(String m[]){
		for(String n:m){
			// Names that are not members are ignored; each call removes one occurrence.
			if(member.contains(n)){
				member.remove(n);
			}
		}
	}
}
