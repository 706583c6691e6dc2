package com.pelmevel.ycp.hm.ui.screens.util;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * A panel painted with a vertical gradient from the start colour (top) to the end colour (bottom).
 */
public class YHMGradientPanel extends JPanel {

    private Color start;
    private Color end;

    public YHMGradientPanel(Color start, Color end) {
        this.start = start;
        this.end = end;
        // Non-opaque, so super.paintComponent does not paint the background over the gradient.
        setOpaque(false);
    }

    protected void paintComponent(Graphics g) {
        // With either colour null nothing is drawn and what lies behind the panel shows through.
        if (start != null && end != null) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setPaint(new GradientPaint(0, 0, start, 0, getHeight(), end));
            g2.fillRect(0, 0, getWidth(), getHeight());
        }
        super.paintComponent(g);
    }
}
