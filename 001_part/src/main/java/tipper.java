/** プレイヤー情報クラス
 * One "tip <name> <level> <iq> <comment...>" line of the server, cached by outbreak.
 */
class tipper{
	private String name;
	private int level;
	private int iq;
	private String comment;
	/**
	 * The values are kept as given, with no checks of range or null.
	 */
	public tipper(String name,int level,int iq,String comment){
		this.name = name;
		this.level = level;
		this.iq = iq;
		this.comment = comment;
	}
	public String get_name(){
		return name;
	}
	public int get_level(){
		return level;
	}
	public int get_iq(){
		return iq;
	}
	public String get_comment(){
		return comment;
	}
}
