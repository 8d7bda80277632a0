import java.io.InputStream;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/** プレイヤークラス
 * The 80x80 picture that entry uploads to the server's picture store, or a copy of anony.
 */
class player{
	private String name;
	private Image image;
	public player(String name){
		this.name = name;
		try{
			InputStream in = new URL("ftp://"+outbreak.server+"/user/"+name+".jpg").openStream();
			image = new Image(outbreak.display,new ImageData(in).scaledTo(80,80));
			in.close();
		}catch(Exception e){
			// Any failure, such as no picture or no server, gives a copy of anony, so each player
			// holds an Image of its own.
			image = new Image(outbreak.display,outbreak.anony,SWT.IMAGE_COPY);
		}
	}
	public String get_name(){
		return name;
	}
	public Image get_image(){
		return image;
	}
}
