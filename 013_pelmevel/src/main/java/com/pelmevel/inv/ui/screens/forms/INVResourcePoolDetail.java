/*
 * Builds a resource pool's detail as a tabbed pane that fills the form. The first tab, General,
 * holds a single column of fourteen fields: the capacity check boxes with their weight and volume
 * unit combos, the slot group combo, the calendar radio buttons and lookup, and the four region
 * radio buttons. The other five tabs each hold one empty panel, for the fillers, the regions, the
 * regions by slots and the service skills. All fields are null until init runs.
 */
package com.pelmevel.inv.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * A resource pool's detail (INVResourcePoolDetailBehavior): the capacity flags and units, the
 * calendar choice, the service slot group, and the regions and service skills as tabs.
 */
public class INVResourcePoolDetail extends YFCPanel {

    /**
     * Tabs appear in the order of the addTab calls, so General comes first and is the one selected
     * when the pane is shown.
     */
    public JTabbedPane tbpServicesAndRegion;
    public JCheckBox chkCapacityInfoAvailable;
    public JCheckBox chkCapacityMaintainAtResourceLevel;
    public JCheckBox chkCapacitybyWeight;
    public JComboBox cmbWeightUom;
    public JCheckBox chkCapacitybyVolume;
    public JComboBox cmbVolumeUom;
    public JComboBox cmbServiceSlotGroup;
    public JRadioButton radNodeCalendar;
    public JRadioButton radChooseCalendar;
    public YCPLookupField lkpCalendar;
    public JPanel pnlRadioButttonsFiller;
    public JRadioButton radAllRegions;
    public JRadioButton radSpecificRegions;
    public JRadioButton radByRegions;
    public JRadioButton radByRegionsAndSlots;
    public JPanel pnlRegionFiller;
    public JPanel pnlRegionsForResourcePool;
    public JPanel pnlRegionsBySlots;
    public JPanel pnlResPoolServiceSkill;

    public void init(Object obj) {
        tbpServicesAndRegion = new JTabbedPane();
        chkCapacityInfoAvailable = new JCheckBox(getString("CapacityInfoAvailable"));
        chkCapacityMaintainAtResourceLevel = new JCheckBox(getString("CapacityMaintainAtResourceLevel"));
        chkCapacitybyWeight = new JCheckBox(getString("CapacitybyWeight"));
        cmbWeightUom = new JComboBox();
        chkCapacitybyVolume = new JCheckBox(getString("CapacitybyVolume"));
        cmbVolumeUom = new JComboBox();
        cmbServiceSlotGroup = new JComboBox();
        radNodeCalendar = new JRadioButton(getString("NodeCalendar"));
        radChooseCalendar = new JRadioButton(getString("ChooseCalendar"));
        lkpCalendar = new YCPLookupField();
        pnlRadioButttonsFiller = new JPanel();
        radAllRegions = new JRadioButton(getString("AllRegions"));
        radSpecificRegions = new JRadioButton(getString("SpecificRegions"));
        radByRegions = new JRadioButton(getString("ByRegions"));
        radByRegionsAndSlots = new JRadioButton(getString("ByRegionsAndSlots"));
        pnlRegionFiller = new JPanel();
        pnlRegionsForResourcePool = new JPanel();
        pnlRegionsBySlots = new JPanel();
        pnlResPoolServiceSkill = new JPanel();
        setLayout(new BorderLayout());
        // Placed at CENTER of a BorderLayout, the tabbed pane takes all of the form's space.
        add(tbpServicesAndRegion, BorderLayout.CENTER);
        JPanel pnlFields = new JPanel(new GridBagLayout());
        tbpServicesAndRegion.addTab(getString("General"), pnlFields);
        addRow(pnlFields, chkCapacityInfoAvailable, 0, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, chkCapacityMaintainAtResourceLevel, 1, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, chkCapacitybyWeight, 2, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, cmbWeightUom, 3, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, chkCapacitybyVolume, 4, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, cmbVolumeUom, 5, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, cmbServiceSlotGroup, 6, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, radNodeCalendar, 7, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, radChooseCalendar, 8, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, lkpCalendar, 9, GridBagConstraints.HORIZONTAL);
        // This tab is added between the calendar rows and the region rows. The region radio
        // buttons that follow still go to pnlFields as rows 10 to 13 of the General tab, because
        // addRow targets that panel.
        tbpServicesAndRegion.addTab(getString("RadioButttonsFiller"), pnlRadioButttonsFiller);
        addRow(pnlFields, radAllRegions, 10, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, radSpecificRegions, 11, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, radByRegions, 12, GridBagConstraints.HORIZONTAL);
        addRow(pnlFields, radByRegionsAndSlots, 13, GridBagConstraints.HORIZONTAL);
        tbpServicesAndRegion.addTab(getString("RegionFiller"), pnlRegionFiller);
        tbpServicesAndRegion.addTab(getString("RegionsForResourcePool"), pnlRegionsForResourcePool);
        tbpServicesAndRegion.addTab(getString("RegionsBySlots"), pnlRegionsBySlots);
        // Six tabs in all: General, RadioButttonsFiller, RegionFiller, RegionsForResourcePool,
        // RegionsBySlots and ResPoolServiceSkill, each titled with getString of that key.
        tbpServicesAndRegion.addTab(getString("ResPoolServiceSkill"), pnlResPoolServiceSkill);
    }

    /**
     * Puts one component in column zero at the given row, stretched across the full width because
     * weightx is 1.0.
     */
    private static void addRow(java.awt.Container c, java.awt.Component comp, int row, int fill) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = row;
        gc.fill = fill;
        gc.weightx = 1.0;
        // Every row on pnlFields uses HORIZONTAL, so weighty stays zero. The fourteen rows keep
        // their preferred heights and gather in the middle of the tab when it is taller than they
        // are.
        gc.weighty = fill == GridBagConstraints.BOTH ? 1.0 : 0.0;
        c.add(comp, gc);
    }
}
