import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;

/** レベルクラス
 * The 80x20 image of a level; there is no art for levels, so it shows the number.
 */
class level{
	private int level;
	private Image image;
	public level(int level){
		this.level = level;
		// Drawn once here; get_image always returns this same Image, which lobby_test compares by
		// identity.
		image = new Image(outbreak.display,80,20);
		GC gc = new GC(image);
		gc.setBackground(outbreak.display.getSystemColor(SWT.COLOR_BLACK));
		gc.setForeground(outbreak.display.getSystemColor(SWT.COLOR_GREEN));
		gc.fillRectangle(0,0,80,20);
		gc.drawText("Lv "+level,2,2);
		gc.dispose();
	}
	public int get_level(){
		return level;
	}
	public Image get_image(){
		return image;
	}
}
