import java.io.BufferedInputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/** 効果音クラス
 * A WAV from the class path, played from its start on each play().
 */
class effect{
	private Clip clip;
	public effect(ClassLoader loader,String name){
		try{
			clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(new BufferedInputStream(loader.getResourceAsStream(name))));
		}catch(Exception e){
			throw new RuntimeException(name,e);
		}
	}
	public void play(){
		// Stopping and rewinding first makes a play during a running sound restart it from frame
		// 0.
		clip.stop();
		clip.setFramePosition(0);
		clip.start();
	}
	public void dispose(){
		clip.close();
	}
}
