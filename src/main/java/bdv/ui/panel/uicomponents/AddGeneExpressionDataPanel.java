/*
 * Panel with a label and a Load button. An approved file choice is read line by line into a new
 * label list that replaces the previous one. getLabels returns whichever list was loaded last, or
 * an empty list before any load.
 */
package bdv.ui.panel.uicomponents;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Panel that loads the labels of the nuclei to tag from a csv file, the first field of each line.
 */
public class AddGeneExpressionDataPanel extends JPanel{
    private static final String COMMA_DELIMITER = ",";
    private JLabel nucleiLabel;
    private JButton loadButton;
    private final JFileChooser fc = new JFileChooser();
    /**
     * Replaced, not extended, on each load, so labels from earlier files are dropped.
     */
    private List<Integer> labels = new ArrayList<>();

    public AddGeneExpressionDataPanel() {
        this.nucleiLabel = new JLabel("Nuclei Labels");
        this.loadButton = new JButton("Load");

        setupLoadButton();
        setupPanel();
        // setupPanel must run first because it installs the MigLayout that reads the "wrap"
        // constraint, which ends the row after the button.
        add(nucleiLabel); add(loadButton, "wrap");
    }

    private void setupLoadButton(){
        this.loadButton.setBackground(Color.WHITE);
        this.loadButton.addActionListener(e -> {
            fc.setDialogTitle("Choose the nuclei labels csv file");
            // A cancelled dialog leaves the current labels unchanged.
            if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                labels = openCSVFile(fc.getSelectedFile().getAbsolutePath());
            }
        });
    }

    /**
     * Reads the first field of each line, parsed as a double and cast to int.
     */
    private List<Integer> openCSVFile(String fileName){
        List<Integer> list = new ArrayList<>();
        String line;
        try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {
            while ((line = br.readLine()) != null) {
                // Only the part before the first comma counts, and the cast truncates: "4,c" gives
                // 4, "2.0,b" gives 2 and "2.7" would give 2. A first field that is not a number
                // throws NumberFormatException, which the IOException handler does not catch.
                list.add((int)Double.parseDouble(line.split(COMMA_DELIMITER)[0]));
            }
        } catch (IOException e) {
            // After a read error, the labels read before the failure are still returned.
            System.out.println("File read problem/IO!");
            e.printStackTrace();
        }
        return list;
    }

    public List<Integer> getLabels(){
        return labels;
    }

    private void setupPanel(){
        this.setBackground(Color.white);
        this.setBorder(new TitledBorder(""));
        this.setLayout(new MigLayout("fillx", "", ""));
    }
}
