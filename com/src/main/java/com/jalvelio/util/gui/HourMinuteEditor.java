/*
 * Swing editor for an hour and minute value, built from two numeric text fields around a fixed "h"
 * label plus stacked up and down arrow buttons. Each field is backed by a DefaultBoundedRangeModel
 * (0 to 23 and 0 to 59) that holds the real value. Every setter writes the model first and then
 * copies its possibly clamped value back into the field. Focus tracking keeps activeField pointing
 * at the field the arrow buttons should step. Change listeners are notified only when a field
 * loses focus, and only if the value differs from the one last reported or passed to setValue.
 */
package com.jalvelio.util.gui;

import com.jalvelio.util.type.HourMinute;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.BoxLayout;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.text.JTextComponent;

public class HourMinuteEditor extends JPanel {

	/**
	 * A Set, so adding the same listener twice keeps one copy, and notification order is
	 * unspecified.
	 */
	private final Set<ChangeListener> changeListeners = new HashSet<ChangeListener>( 5 );
	/**
	 * Last value reported to listeners or passed to setValue. It is null until one of those
	 * happens, so the first focus loss always notifies.
	 */
	private HourMinute currentValue;
	/**
	 * Field stepped by the arrow buttons; starts as the hour field and follows focus gains.
	 */
	private NumberTextField activeField;
	private final BasicArrowButton downb, upb;
	private final NumberTextField hourField, minuteField;
	/**
	 * The models are the source of truth for getHour and getMinute. DefaultBoundedRangeModel
	 * clamps setValue into range, so setHour(24) stores 23 and setHour(-1) stores 0.
	 */
	private final BoundedRangeModel hourModel = new DefaultBoundedRangeModel( 0, 0, 0, 23 );
	private final BoundedRangeModel minuteModel = new DefaultBoundedRangeModel( 0, 0, 0, 59 );

	public HourMinuteEditor() {
		super();
		hourField = new NumberTextField( 0, 2 );
		minuteField = new NumberTextField( 0, 2 );
		hourField.setMaxLen( 2 );
		minuteField.setMaxLen( 2 );
		activeField = hourField;
		hourField.addFocusListener( new FocusListener() {
			@Override
			public void focusGained( final FocusEvent e ) {
				activeField = hourField;
			}

			@Override
			public void focusLost( final FocusEvent fe ) {
				// Commits what was typed and then notifies; typing 30 in the hour field leaves 23
				// after clamping.
				setHour( hourField.getValue() );
				fireChangeEvent();
			}
		} );
		minuteField.addFocusListener( new FocusListener() {
			@Override
			public void focusGained( final FocusEvent e ) {
				activeField = minuteField;
			}

			@Override
			public void focusLost( final FocusEvent fe ) {
				setMinute( minuteField.getValue() );
				fireChangeEvent();
			}
		} );
		// Sets the models and field text to 0:00 but leaves currentValue null.
		setHour( 0 );
		setMinute( 0 );
		final GridBagConstraintsBuilder con = new GridBagConstraintsBuilder().size( 1, 1 ).weightY( 1.0 ).fill(
				GridBagConstraints.BOTH ).anchor( GridBagConstraints.CENTER );

		this.setLayout( new GridBagLayout() );

		hourField.setEditable( true );
		// Hour is right-aligned and minute left-aligned so the digits sit against the "h" between
		// them.
		hourField.setHorizontalAlignment( SwingConstants.RIGHT );
		minuteField.setEditable( true );
		minuteField.setHorizontalAlignment( SwingConstants.LEFT );
		hourField.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( final ActionEvent ev ) {
				// Enter commits the typed hour without notifying listeners; notification waits for
				// focus loss.
				setHour( hourField.getValue() );
			}
		} );
		hourField.addFocusListener( new AutoSelector() );
		// The arrow keys wrap around, unlike the arrow buttons.
		hourField.addKeyListener( new RollKeyListener( hourModel, hourField ) );
		minuteField.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( final ActionEvent ev ) {
				setMinute( minuteField.getValue() );
			}
		} );
		minuteField.addFocusListener( new AutoSelector() );
		minuteField.addKeyListener( new RollKeyListener( minuteModel, minuteField ) );

		final JPanel arrows = new JPanel();

		arrows.setLayout( new BoxLayout( arrows, BoxLayout.Y_AXIS ) );
		this.upb = new BasicArrowButton( BasicArrowButton.NORTH ) {

			@Override
			public Dimension getPreferredSize() {
				// Half the field height, so the two stacked buttons together match the height of
				// the editor row.
				return new Dimension( 16, (int) HourMinuteEditor.this.hourField.getPreferredSize().getHeight() / 2 );
			}
		};
		this.upb.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( final ActionEvent ev ) {
				// The buttons step the field that last had focus and clamp at the ends: pressing
				// up at 23 keeps 23. They do not notify listeners.
				if ( activeField == HourMinuteEditor.this.hourField ) {
					setHour( HourMinuteEditor.this.hourField.getValue() + 1 );
				}
				else {
					setMinute( HourMinuteEditor.this.minuteField.getValue() + 1 );
				}
			}
		} );
		arrows.add( this.upb );
		this.downb = new BasicArrowButton( BasicArrowButton.SOUTH ) {

			@Override
			public Dimension getPreferredSize() {
				return new Dimension( 16, (int) HourMinuteEditor.this.hourField.getPreferredSize().getHeight() / 2 );
			}
		};
		this.downb.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed( final ActionEvent ev ) {
				if ( activeField == HourMinuteEditor.this.hourField ) {
					setHour( HourMinuteEditor.this.hourField.getValue() - 1 );
				}
				else {
					setMinute( HourMinuteEditor.this.minuteField.getValue() - 1 );
				}
			}
		} );
		arrows.add( this.downb );
		final JPanel p1 = new JPanel();

		p1.setLayout( new GridBagLayout() );
		final JPanel editorPanel = new JPanel();

		editorPanel.setLayout( new BoxLayout( editorPanel, BoxLayout.X_AXIS ) );
		editorPanel.add( hourField );
		hourField.setBorder( BorderFactory.createEmptyBorder() );
		// A disabled text field serves as the separator, so it matches the look of the fields but
		// cannot be edited.
		final JTextField tf = new JTextField( 1 );

		tf.setText( "h" );
		tf.setHorizontalAlignment( JTextField.CENTER );
		tf.setBorder( BorderFactory.createEmptyBorder() );
		tf.setEnabled( false );
		editorPanel.add( tf );
		editorPanel.add( minuteField );
		minuteField.setBorder( BorderFactory.createEmptyBorder() );
		editorPanel.setBorder( BorderFactory.createEtchedBorder() );
		p1.add( editorPanel, con.weightX( 1.0 ) );
		p1.add( arrows, con );
		this.add( p1 );
		con.weightx = 0;
	}

	public int getHour() {
		return this.hourModel.getValue();
	}

	@Override
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public int getMinute() {
		return this.minuteModel.getValue();
	}

	/**
	 * Builds a new HourMinute from the models on every call.
	 */
	public HourMinute getValue() {
		return new HourMinute( getHour(), getMinute() );
	}

	@Override
	public void setEnabled( final boolean val ) {
		super.setEnabled( val );
		this.hourField.setEnabled( val );
		this.minuteField.setEnabled( val );
		this.upb.setEnabled( val );
		this.downb.setEnabled( val );
	}

	public void setHour( final int v ) {
		// The field text comes from the model, not from v, so the field always shows the clamped
		// value. Selecting it lets the next typed digits replace it.
		this.hourModel.setValue( v );
		this.hourField.setValue( this.hourModel.getValue() );
		selectAll( this.hourField );
	}

	public void setMinute( final int v ) {
		this.minuteModel.setValue( v );
		this.minuteField.setValue( this.minuteModel.getValue() );
		selectAll( this.minuteField );
	}

	/**
	 * Stores value as currentValue, so a later focus loss with the same time does not notify.
	 * value must not be null.
	 */
	public void setValue( final HourMinute value ) {
		setHour( value.getHour() );
		setMinute( value.getMinute() );
		this.currentValue = value;
	}

	/**
	 * Both checks read the models, not the field text.
	 */
	public void validateValue() throws Exception {
		final int h = this.hourModel.getValue();

		if ( h < 0 || h > 23 ) {
			throw new IllegalStateException( "Hour must be: 0 <= hour <= 23" );
		}
		final int m = this.minuteModel.getValue();

		if ( m < 0 || m > 59 ) {
			throw new IllegalStateException( "Minute must be: 0 <= minute <= 59" );
		}
	}

	/**
	 * Selects all text when a field gains focus, so typing overwrites the old value.
	 */
	private class AutoSelector extends FocusAdapter {

		@Override
		public void focusGained( final FocusEvent e ) {
			if ( e.getComponent() instanceof JTextComponent ) {
				selectAll( (JTextComponent) e.getComponent() );
			}
		}
	}

	private class RollKeyListener extends KeyAdapter {
		private final BoundedRangeModel model;
		private final NumberTextField field;

		public RollKeyListener( final BoundedRangeModel model, final NumberTextField field ) {
			this.model = model;
			this.field = field;
		}

		@Override
		public void keyPressed( final KeyEvent e ) {
			// Wraps around: up from 23 gives 0 and down from 0 gives 23 (59 and 0 for minutes).
			// Minutes do not carry into the hour.
			if ( e.getKeyCode() == KeyEvent.VK_UP ) {
				if ( this.model.getValue() < this.model.getMaximum() ) {
					this.model.setValue( this.model.getValue() + 1 );
				}
				else {
					this.model.setValue( this.model.getMinimum() );
				}
				this.field.setValue( this.model.getValue() );
				selectAll( this.field );
			}
			else if ( e.getKeyCode() == KeyEvent.VK_DOWN ) {
				if ( this.model.getValue() > this.model.getMinimum() ) {
					this.model.setValue( this.model.getValue() - 1 );
				}
				else {
					this.model.setValue( this.model.getMaximum() );
				}
				this.field.setValue( this.model.getValue() );
				selectAll( this.field );
			}
		}
	}

	/**
	 * Compares with currentValue via equals. On a difference it stores the new value before
	 * notifying, so listeners calling getValue see the new time and a repeated call does not
	 * notify again.
	 */
	protected void fireChangeEvent() {
		final HourMinute newValue = getValue();

		if ( this.currentValue == newValue ) {
			// both are equal or both are null
			return;
		}
		if ( this.currentValue != null && newValue != null ) {
			if ( this.currentValue.equals( newValue ) ) {
				return;
			}
		}
		this.currentValue = newValue;
		final ChangeEvent event = new ChangeEvent( this );

		for ( final ChangeListener l : this.changeListeners ) {
			l.stateChanged( event );
		}
	}

	public void addChangeListener( final ChangeListener listener ) {
		this.changeListeners.add( listener );
	}

	public void removeChangeListener( final ChangeListener listener ) {
		this.changeListeners.remove( listener );
	}

	/**
	 * Returns a snapshot array, so listeners may be added or removed while the result is iterated.
	 */
	public ChangeListener[] getChangeListeners() {

		return this.changeListeners.toArray( new ChangeListener[this.changeListeners.size()] );
	}

	/**
	 * Does nothing on null or empty text, leaving the caret where it is.
	 */
	protected void selectAll( final JTextComponent field ) {
		final String tmp = field.getText();

		if ( tmp == null || tmp.length() == 0 ) {
			return;
		}
		field.setSelectionStart( 0 );
		field.setSelectionEnd( tmp.length() );
	}
}
