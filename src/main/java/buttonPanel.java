/*
 * Builds a Swing panel with two buttons whose actions both call toggle on the given nGramVisor7
 * and then ask it to repaint.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

class buttonPanel extends JPanel 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both anonymous actions capture v, so it must stay effectively final, and every click acts on
	 * the same instance.
	 */
	public buttonPanel(nGramVisor7 v)
	{
		add(new JButton(new AbstractAction("Click")
			{								
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e)
				{
					v.toggle();
	                v.repaint(); 
				}
			})); 				
		add(new JButton(new AbstractAction("Clpppck") 
			{								
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e)
				{
					v.toggle();
	                v.repaint(); 
				}
			})); 
	}
}
