/*
 * alice, listed second in a quiz room, answers its first question with a click, a key and F2, then
 * checks the marks that two result lines put on the answer buttons.
 */
import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class quiz_test{
	/** A seated player gets a question, picks while the bar runs, and sees its answer marked. **/
	@Test
	public void answers_a_question() throws Exception{
		client c = new client();
		c.login("alice");
		c.send("new 01 7 quiz");
		c.send("mov 01 bob alice");
		c.send("img");
		quiz q = (quiz)outbreak.space[1];
		c.until(()->q.shell.isVisible());
		c.send("qma 0 Tokyo Paris Rome Big_Apple Which city is in France?");
		c.until(()->q.progress.isVisible());
		Text[] choices = client.get(q,"atext");
		assertEquals("4. Big Apple",c.ui(()->choices[3].getText()));
		Button[] b = client.get(q,"answerButtons");
		c.ui(()->client.click(b[1]));
		// The click shows 1 on the button; F3 on it changes that to 3.
		assertEquals("1",c.ui(()->b[1].getText()));
		c.ui(()->client.key(b[1],'\0',SWT.F3));
		assertEquals("3",c.ui(()->b[1].getText()));
		c.ui(()->client.key(client.<Text>get(q,"text"),'\0',SWT.F2));
		// F2 in the text field sends the pick; the test expects 2 here while the button shows 3.
		c.expect("qma 0 2");
		c.send("qma 1 2 2");
		c.until(()->b[1].getImage()==outbreak.anumbero[2] && b[0].getImage()==outbreak.anumber[1]);
		c.send("qma 0 3 4");
		c.until(()->b[1].getImage()==outbreak.anumberx[3]);
	}
}
