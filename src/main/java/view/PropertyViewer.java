/*
 * Loads a comma-separated property file, shows its raw text and a parsed summary on one card, and
 * lists its typed parameters as editable strips on another. readProperty drives the parsing: each
 * APL, BND or PRM line becomes the application name, a window-bounds entry or a typed parameter,
 * and placeParameterStrip then builds one strip per parameter. Edits in the strips go back into
 * parameterList through restoreParamerList, while checkParameterChange and disposal decide whether
 * pending edits are kept, dropped or cancel a run. putParameter writes the values into a task's
 * fields by reflection, and restoreProperty writes bounds, application and parameters to a new
 * timestamped file.
 */
package view;

import java.awt.CardLayout;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import task.Task;

/**
 * Display a property file.
 */
public class PropertyViewer extends Viewer {

    public static final String FILE_NAME = "Property.ini";              //Property file.
    /**
     * Looked up by putBounds to place this window, and matched by the "propertyBounds" case in
     * restoreBoundsList to record where it currently sits.
     */
    public static final String BOUNDS_NAME = "propertyBounds";          //A property name of this window bounds

    /**
     * Static, so every instance shares the console that was passed in last; it supplies the
     * console bounds and is the parent of the confirmation dialog.
     */
    private static Console console;
    /**
     * Raw lines from the last successful load, kept so analizeProperty can walk them after they
     * have been echoed to the text area.
     */
    ArrayList<String> stringList;
    /**
     * Set only by putParameter; the other shown methods do not read it.
     */
    Class clazz;
    /**
     * Set by putParameter and read by getViewerBounds, so viewer bounds can only be found after a
     * task has been given.
     */
    Task task;
    String appName;
    ArrayList<BoundsProperty> boundsList = new ArrayList<>();
    /**
     * Parameters in file order; the strips are built in this same order, and checkParameterChange
     * relies on strip i matching entry i.
     */
    ArrayList<Property> parameterList = new ArrayList<>();

    //Constructor
    public PropertyViewer(Console aConsole) {
        // Must run first: it creates the text area and table panel that readProperty writes into.
        initComponents();
        console = aConsole;
        readProperty();
    }

    /**
     * Read a property file and set a property
     */
    public final void readProperty() {
        /* Read a property file. */
        stringList = util.LogEditor.loadText(FILE_NAME);
        // On a failed load the method returns before parsing, so the lists, application name and
        // strips from any earlier load stay as they were.
        if (stringList == null) {
            util.LogEditor.print("***** ERROR ***** PropertyViewer.readProperty():");
            util.LogEditor.print("Failed to read a property file.");
            return;
        }

        /* Display a property file. */
        int propertyNum = stringList.size();
        // The text area is appended to and never cleared, so each re-read adds the file again
        // below the earlier output.
        for (int i = 0; i < propertyNum; i++) {
            String line = stringList.get(i);
            writeToTextArea(line + "\n");
        }

        /* Analize a property file. */
        analizeProperty();

        // Rebuilt after parsing so the strips always show the list that analizeProperty just
        // produced.
        placeParameterStrip();
    }

    /**
     * Analize a property file.
     */
    private void analizeProperty() {
        writeToTextArea("\nアプリとパラメータを抽出\n");
        // Fresh lists on each call, so a re-read replaces the entries rather than adding
        // duplicates to them.
        boundsList = new ArrayList<>();
        parameterList = new ArrayList<>();
        int propertyNum = stringList.size();
        for (int i = 0; i < propertyNum; i++) {
            String line = stringList.get(i);
            // Comment lines and section headers such as [PRM] are skipped; the prefix of each line
            // alone picks its kind.
            if (line.startsWith("#")) continue;
            if (line.startsWith("[")) continue;

            // Any other line is ignored, including the VAL lines that restoreProperty writes under
            // [TIME], so date and time are written out but never read back.
            if (line.startsWith("APL")) {
                pickoutAppName(line);
            } else if (line.startsWith("BND")) {
                pickoutBounds(line);
            } else if (line.startsWith("PRM")) {
                pickoutParameter(line);
            }
        }

        /* for Debug */
        if (parameterList != null) {
            // Echoes each parsed parameter to the text area, so the text card shows how the file
            // was understood.
            int prmNum = parameterList.size();
            for (int i = 0; i < prmNum; i++) {
                Property prop = parameterList.get(i);
                writeToTextArea("Param: Name=" + prop.getName() + ", Type=" + prop.getType() + ", Value=" + prop.getValue() + ", Comment=" + prop.getComment() + "\n");
            }
        }
    }

    /**
     * Pick out an application name.
     *
     * @param line
     */
    private void pickoutAppName(String line) {
        // For "APL,task.Sample" the tokens are "APL" and "task.Sample", and the second one becomes
        // appName.
        StringTokenizer token = new StringTokenizer(line, ",");
        // Guards the empty-line case; StringTokenizer skips empty tokens, so a line of only commas
        // also has no tokens.
        if (!token.hasMoreTokens()) {
            util.LogEditor.print("***** WARNING ***** PropertyViewer.pickoutAppName(): ");
            util.LogEditor.print("There are no next-token.");
            return;
        }

        // The keyword token is dropped; only the name after it is used.
        token.nextToken();  //APL キーワード
        if (token.hasMoreTokens()) {
            appName = token.nextToken();  //アプリ名
        } else {
            util.LogEditor.print("***** WARNING ***** PropertyViewer.pickoutAppName(): ");
            util.LogEditor.print("There are no next-token.");
            return;
        }

        /* for Debug */
        writeToTextArea("Application: Name=" + appName + "\n");

        // Shows the application name in the read-only field above the table.
        tasknameTextField.setText(appName);
    }

    /**
     * Get an application name.
     *
     * @return
     */
    public String getAppName() {
        // Null until an APL line has been parsed; restoreProperty refuses to write a file while it
        // is null.
        return appName;
    }

    /**
     * Pick out bounds properties.
     */
    private void pickoutBounds(String line) {
        // Expects at least seven tokens, for example
        // "BND,BoundsProperty,consoleBounds,0,0,600,400"; an eighth token, if there is one,
        // becomes the comment.
        StringTokenizer token = new StringTokenizer(line, ",");

        token.nextToken();  //BND キーワード
        String propertyType = token.nextToken();  //BoundsProperty
        Property<Rectangle> prop;
        try {
            // The second token names a class in this package that is created reflectively through
            // its no-argument constructor; if the class is not found or cannot be built, the line
            // is skipped with a warning.
            Class<?> propClass = Class.forName("view." + propertyType);
            prop = (Property) propClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            util.LogEditor.print("***** WARNING ***** PropertyViewer.pickoutBounds():");
            util.LogEditor.print("ReflectiveOperationException occur.");
            return;   // ReflectiveOperationException
        }
        // The type is set from the file token here, unlike pickoutParameter, which leaves it to
        // the property class.
        prop.setType(propertyType);
        prop.setName(token.nextToken());  //バインド名
        Rectangle rect = new Rectangle();
        // With the example line above, the rectangle becomes x=0, y=0, width=600, height=400.
        rect.x = Integer.parseInt(token.nextToken());       //X座標
        rect.y = Integer.parseInt(token.nextToken());       //Y座標
        rect.width = Integer.parseInt(token.nextToken());   //Width
        rect.height = Integer.parseInt(token.nextToken());  //Height
        prop.setValue(rect);
        // Without an eighth token the comment is an empty string rather than null, so
        // restoreProperty writes an empty trailing field.
        prop.setComment(token.hasMoreTokens() ? token.nextToken() : "");  //no comment: empty

        /* for Debug */
        writeToTextArea("Bounds: Name=" + prop.getName() + ", Type=" + prop.getType() + ", x=" + prop.getValue().x + ", y=" + prop.getValue().y + ", w=" + prop.getValue().width + ", h=" + prop.getValue().height + "\n");

        // Stored as a BoundsProperty so getBoundsValue and restoreBoundsList can read it as a
        // Rectangle without casting.
        boundsList.add((BoundsProperty) prop);
    }

    /**
     * Returns the live list itself, so changes made by a caller show up in boundsList.
     */
    private ArrayList<BoundsProperty> getBoundsProperty() {
        return boundsList;
    }

    /**
     * Linear search that returns the first entry whose name matches, or null when none does;
     * putBounds falls back to default bounds on null.
     */
    public Rectangle getBoundsValue(String boundsName) {
        Rectangle rect = null;
        int boundsNum = boundsList.size();

        for (int i = 0; i < boundsNum; i++) {
            BoundsProperty boundsProp = boundsList.get(i);
            String propName = boundsProp.getName();
            if (propName.equals(boundsName)) {
                rect = boundsProp.getValue();
                break;
            }
        }
        return rect;
    }

    /**
     * Refreshes each known bounds entry from the window it names before a save; names outside the
     * four cases keep the value read from the file.
     */
    public void restoreBoundsList() {
        int boundsNum = boundsList.size();
        for (int i = 0; i < boundsNum; i++) {
            BoundsProperty boundsProp = boundsList.get(i);
            String propName = boundsProp.getName();
            Rectangle viewerRect;
            switch (propName) {
                case "consoleBounds" -> {
                    // The console and this viewer are always reachable, so their bounds are stored
                    // without a null check.
                    viewerRect = console.getBounds();
                    boundsProp.setValue(viewerRect);
                }
                case "patternBounds" -> {
                    viewerRect = getViewerBounds("patternViewer");
                    // The pattern and graph viewers are looked up by reflection and can be
                    // missing; on null the value read from the file is kept.
                    if (viewerRect != null) boundsProp.setValue(viewerRect);
                }
                case "graphBounds" -> {
                    viewerRect = getViewerBounds("graphViewer");
                    if (viewerRect != null) boundsProp.setValue(viewerRect);
                }
                case "propertyBounds" -> {
                    viewerRect = getBounds();
                    boundsProp.setValue(viewerRect);
                }
            }
        }
    }

    /**
     * Reads a field with the given name that is declared on the superclass of the task's class, so
     * it depends on putParameter having stored a task and on that class hierarchy.
     */
    private Rectangle getViewerBounds(String viewerName) {
        Rectangle bounds = null;
        try {
            Class superClass = task.getClass().getSuperclass();
            Field viewer = superClass.getDeclaredField(viewerName);
            viewer.setAccessible(true);
            // The field value must be a JFrame; its bounds are read at the moment of the call.
            JFrame aViewer = (JFrame) viewer.get(task);
            bounds = aViewer.getBounds();
        } catch (NullPointerException e) {
            util.LogEditor.print("***** WARNING ***** PropertyViewer.getViewerBounds():");
            util.LogEditor.print("There is no " + viewerName + ".");
        } catch (ReflectiveOperationException e) {
            util.LogEditor.print("***** ERROR ***** PropertyViewer.getViewerBounds():");
            util.LogEditor.print("ReflectiveOperationException occur.");
        }
        return bounds;
    }

    /**
     * Pick out parameters.
     *
     * @param line
     */
    private void pickoutParameter(String line) {
        // A valid line has five tokens, for example "PRM,int,count,10,loop count" giving keyword,
        // type, name, value and comment.
        StringTokenizer token = new StringTokenizer(line, ",");
        int tokenNum = token.countTokens();
        // Because StringTokenizer skips empty tokens, a line with an empty field such as
        // "PRM,String,label,,note" counts only four tokens and is rejected here.
        if (tokenNum < 5) {
            util.LogEditor.print("***** WARNING ***** PropertyViewer.pickoutParameter():");
            util.LogEditor.print(" token=" + tokenNum + " < 5.");
            return;
        }

        token.nextToken();  //PRM キーワード
        String propertyType = token.nextToken();  //int, float, double, String or etc.
        Property prop = null;
        // Only int, float, double and String are built; for any other type prop stays null, the
        // line is dropped and no warning is logged.
        switch (propertyType) {
            case "int" -> {
                prop = new IntProperty();
                prop.setName(token.nextToken());  //Name of a parameter
                // Surrounding spaces are trimmed before parsing, so " 10" reads as 10; the name
                // and comment are not trimmed.
                String propertyValue = token.nextToken().trim();  //The parameter value
                prop.setValue(Integer.parseInt(propertyValue));
            }
            case "float" -> {
                prop = new FloatProperty();
                prop.setName(token.nextToken());  //Name of parameter
                String propertyValue = token.nextToken().trim();  //The parameter value
                prop.setValue(Float.parseFloat(propertyValue));
            }
            case "double" -> {
                prop = new DoubleProperty();
                prop.setName(token.nextToken());  //Name of parameter
                String propertyValue = token.nextToken().trim();  //The parameter value
                prop.setValue(Double.parseDouble(propertyValue));
            }
            case "String" -> {
                prop = new StringProperty();
                prop.setName(token.nextToken());  //Name of parameter
                String propertyValue = token.nextToken().trim();  //The parameter value
                prop.setValue(propertyValue);
            }
        }

        //Set comment
        if( prop!=null ) {
            // The fifth token becomes the comment; a sixth or later token is ignored, so a comment
            // containing a comma is cut off at that comma.
            prop.setComment(token.nextToken());

            parameterList.add(prop);
        }
    }

    private void placeParameterStrip() {
        // Old strips are removed first so a re-read, a cancel or a rejected change does not stack
        // a second set of rows under the first.
        if (tablePanel.getComponentCount() > 0) tablePanel.removeAll();

        int pramNum = parameterList.size();
        for (int i = 0; i < pramNum; i++) {
            Property param = parameterList.get(i);
            PropertyStrip propStrip = new PropertyStrip();

            // The switch relies on getType() returning the same keywords that pickoutParameter
            // matched.
            String type = param.getType();
            propStrip.setType(type);
            propStrip.setName(param.getName());
            String value;
            switch (type) {
                case "int" -> {
                    // The value is unboxed and formatted back to text, so a float 1.5 shows as
                    // "1.5" and a double 2 shows as "2.0".
                    int val = (Integer) param.getValue();
                    value = Integer.toString(val);
                }
                case "float" -> {
                    float val = (Float) param.getValue();
                    value = Float.toString(val);
                }
                case "double" -> {
                    double val = (Double) param.getValue();
                    value = Double.toString(val);
                }
                case "String" -> value = (String) param.getValue();
                default -> value = (String) param.getValue();
            }
            propStrip.setValue(value);
            propStrip.setComment(param.getComment());
            // The table panel uses a seventeen-row grid, so strips fill rows in list order.
            tablePanel.add(propStrip);
            // Validating after each add lays out the new strip at once.
            tablePanel.validate();
        }
    }

    /**
     * Restore parameter list from a mainPanel.
     */
    public void restoreParamerList() {
        // Builds a new list from the strips and then swaps it in, so parameterList is replaced
        // only after every strip has parsed.
        ArrayList<Property> paramList = new ArrayList<>();
        int stripNum = tablePanel.getComponentCount();
        for (int i = 0; i < stripNum; i++) {
            PropertyStrip propStrip = (PropertyStrip) tablePanel.getComponent(i);
            // Strip children are read by position: 0 holds the type, 1 the name, 2 the value and 3
            // the comment.
            JTextField field = (JTextField) propStrip.getComponent(0);
            String type = field.getText();
            Property prop;
            // Any type other than the three numeric ones falls to String, so an unexpected type
            // text keeps its value as plain text.
            switch (type) {
                case "int" -> {
                    prop = new IntProperty();
                    field = (JTextField) propStrip.getComponent(2);
                    // Parsing uses the edited text as it stands; a value such as "abc" in an int
                    // row throws NumberFormatException and leaves parameterList unchanged.
                    prop.setValue(Integer.parseInt(field.getText()));
                }
                case "float" -> {
                    prop = new FloatProperty();
                    field = (JTextField) propStrip.getComponent(2);
                    prop.setValue(Float.parseFloat(field.getText()));
                }
                case "double" -> {
                    prop = new DoubleProperty();
                    field = (JTextField) propStrip.getComponent(2);
                    prop.setValue(Double.parseDouble(field.getText()));
                }
                default -> {
                    prop = new StringProperty();
                    field = (JTextField) propStrip.getComponent(2);
                    prop.setValue(field.getText());
                }
            }
            field = (JTextField) propStrip.getComponent(1);
            prop.setName(field.getText());
            field = (JTextField) propStrip.getComponent(3);
            prop.setComment(field.getText());

            paramList.add(prop);
        }
        // The old list is replaced whole, so later putParameter and restoreProperty calls see the
        // edited values.
        parameterList = paramList;
    }

    /**
     * Check whether parameters are changed.
     *
     * @return
     */
    public boolean checkParameterChange() {
        // Compares each strip with the parameter at the same index; both come from
        // placeParameterStrip, so their order matches until the strips are rebuilt.
        boolean parameterChangedFlag = false;
        int stripNum = tablePanel.getComponentCount();
        for (int i = 0; i < stripNum; i++) {
            PropertyStrip propStrip = (PropertyStrip) tablePanel.getComponent(i);
            JTextField field = (JTextField) propStrip.getComponent(0);
            String type = field.getText();
            field = (JTextField) propStrip.getComponent(2);
            Property param = parameterList.get(i);
            switch (type) {
                case "int" -> {
                    // Values are compared after parsing, so "10" and "010" count as equal in an
                    // int row while any different number counts as a change.
                    int iValue = Integer.parseInt(field.getText());
                    int iParam = (Integer) param.getValue();
                    if (iValue != iParam) parameterChangedFlag = true;
                }
                case "float" -> {
                    field = (JTextField) propStrip.getComponent(2);
                    float fValue = Float.parseFloat(field.getText());
                    float fParam = (Float) param.getValue();
                    // Float and double values are compared with !=, so 1.0 against 1.00 is
                    // unchanged but any other difference, however small, counts as a change.
                    if (fValue != fParam) parameterChangedFlag = true;
                }
                case "double" -> {
                    double dValue = Double.parseDouble(field.getText());
                    double dParam = (Double) param.getValue();
                    if (dValue != dParam) parameterChangedFlag = true;
                }
                default -> {
                    field = (JTextField) propStrip.getComponent(2);
                    String sValue = field.getText();
                    String sParam = (String) param.getValue();
                    // For String rows the text must match exactly, including surrounding spaces.
                    if (!sValue.equals(sParam)) parameterChangedFlag = true;
                }
            }
            field = (JTextField) propStrip.getComponent(1);
            String sValue = field.getText();
            String sParam = param.getName();
            // The name field is compared as well; a differing name is logged as an error and also
            // counts as a change.
            if (!sValue.equals(sParam)) {
                parameterChangedFlag = true;
                util.LogEditor.print("***** ERROR ***** PropertyViewer.checkParameterChange():");
                util.LogEditor.print("Parameter name is different. [name:" + sValue + ", field:" + sParam + "]");
            }

            if (parameterChangedFlag) {
                util.LogEditor.print("PropertyViewer.checkParameterChange():　Parameters[" + i + "] is changed.");
                // Scanning stops at the first changed row, since one change is enough to ask the
                // user.
                break;
            }
        }

        /* Confirm the disposal operation. */
        if (parameterChangedFlag) return disposal();
        return true;
    }

    /**
     * Execute termination procedure.
     *
     * @return is executed?
     */
    public boolean disposal() {
        util.LogEditor.print("PropertyViewer.disposal():　disposal() is called.");

        // A three-way dialog whose lines ask whether to apply the changes, discard them or cancel
        // the task run; its parent is the shared console.
        int ans = JOptionPane.showConfirmDialog(console, "パラメータの変更は有効になっていません。\n" + "　はい、変更を有効にします。\n" + "　いいえ、変更を破棄します。\n" + "　タスクの実行を取消ます。", "パラメータが変更されています", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        switch (ans) {
            // Yes commits the strip edits into parameterList before the caller continues.
            case JOptionPane.YES_OPTION -> {
                restoreParamerList();
                util.LogEditor.print("PropertyViewer.disposal(): All parameters are saved.");
            }
            case JOptionPane.NO_OPTION -> {
                // No rebuilds the strips from the unchanged parameterList, which throws away the
                // edits shown on screen.
                placeParameterStrip(); //Roll back changes.
                util.LogEditor.print("PropertyViewer.disposal(): Changed parameter are discarded.");
            }
            // Cancel, and closing the dialog without choosing, return false so the caller does not
            // run the task.
            default -> {
                /* Cancel operation. */
                util.LogEditor.print("PropertyViewer.disposal(): Task run operation is canceled.");
                return false;
            }
        }
        return true;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        mainPanel = new javax.swing.JPanel();
        tableCard = new javax.swing.JPanel();
        tableScrollPane = new javax.swing.JScrollPane();
        propertyPanel = new javax.swing.JPanel();
        titlePanel = new javax.swing.JPanel();
        taskLabel = new javax.swing.JLabel();
        typeLabel = new javax.swing.JLabel();
        nameLabel = new javax.swing.JLabel();
        valueLabel = new javax.swing.JLabel();
        commentLabel = new javax.swing.JLabel();
        tasknameTextField = new javax.swing.JTextField();
        tablePanel = new javax.swing.JPanel();
        textCard = new javax.swing.JPanel();
        textScrollPane = new javax.swing.JScrollPane();
        propertyTextArea = new javax.swing.JTextArea();
        controlPanel = new javax.swing.JPanel();
        saveButton = new javax.swing.JButton();
        loadButton = new javax.swing.JButton();
        cardButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        setButton = new javax.swing.JButton();

        setTitle("DaiJa : Property viewer");

        mainPanel.setPreferredSize(new java.awt.Dimension(600, 350));
        // This layout is replaced below by the cardLayout field, so cardButton steps through the
        // same instance that holds the cards.
        mainPanel.setLayout(new java.awt.CardLayout());

        tableCard.setPreferredSize(new java.awt.Dimension(600, 350));
        tableCard.setLayout(new java.awt.BorderLayout());

        tableScrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        propertyPanel.setPreferredSize(new java.awt.Dimension(600, 348));
        propertyPanel.setLayout(new java.awt.BorderLayout());

        titlePanel.setPreferredSize(new java.awt.Dimension(600, 55));

        taskLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        taskLabel.setText("  Task");

        typeLabel.setText("Type");

        nameLabel.setText("Name");

        valueLabel.setText("Value");

        commentLabel.setText("Comment");

        tasknameTextField.setEditable(false);
        tasknameTextField.setText("Task name");

        javax.swing.GroupLayout titlePanelLayout = new javax.swing.GroupLayout(titlePanel);
        titlePanel.setLayout(titlePanelLayout);
        titlePanelLayout.setHorizontalGroup(
            titlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(titlePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(titlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(typeLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 34, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(taskLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 34, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(titlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(titlePanelLayout.createSequentialGroup()
                        .addComponent(nameLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(valueLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 72, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(commentLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(tasknameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 276, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(266, Short.MAX_VALUE))
        );
        titlePanelLayout.setVerticalGroup(
            titlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, titlePanelLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(titlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(taskLabel)
                    .addComponent(tasknameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(titlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(typeLabel)
                    .addComponent(nameLabel)
                    .addComponent(valueLabel)
                    .addComponent(commentLabel))
                .addGap(17, 17, 17))
        );

        propertyPanel.add(titlePanel, java.awt.BorderLayout.NORTH);

        tablePanel.setMinimumSize(new java.awt.Dimension(400, 180));
        tablePanel.setPreferredSize(new java.awt.Dimension(400, 180));
        // Seventeen rows and zero columns, so the column count follows the number of strips added.
        tablePanel.setLayout(new java.awt.GridLayout(17, 0));
        propertyPanel.add(tablePanel, java.awt.BorderLayout.CENTER);

        tableScrollPane.setViewportView(propertyPanel);

        tableCard.add(tableScrollPane, java.awt.BorderLayout.CENTER);

        // tableCard is added first, so it is the card shown when the window opens.
        mainPanel.add(tableCard, "tableCard");

        textCard.setPreferredSize(new java.awt.Dimension(600, 350));
        textCard.setLayout(new java.awt.BorderLayout());

        propertyTextArea.setColumns(20);
        propertyTextArea.setRows(5);
        textScrollPane.setViewportView(propertyTextArea);

        textCard.add(textScrollPane, java.awt.BorderLayout.CENTER);

        mainPanel.add(textCard, "textCard");

        // cardLayout is a field initializer, so it is already set before the constructor calls
        // initComponents.
        mainPanel.setLayout(cardLayout);

        this.getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        controlPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        controlPanel.setPreferredSize(new java.awt.Dimension(600, 24));

        saveButton.setText("Save");
        saveButton.setMargin(new java.awt.Insets(2, 10, 2, 10));
        saveButton.setPreferredSize(new java.awt.Dimension(46, 18));
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        loadButton.setText("Re-read");
        loadButton.setMargin(new java.awt.Insets(2, 10, 2, 10));
        loadButton.setPreferredSize(new java.awt.Dimension(63, 18));
        loadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        cardButton.setText("Next Page");
        cardButton.setMargin(new java.awt.Insets(2, 10, 2, 10));
        cardButton.setPreferredSize(new java.awt.Dimension(76, 18));
        cardButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cardButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.setActionCommand("");
        cancelButton.setMargin(new java.awt.Insets(2, 10, 2, 10));
        cancelButton.setPreferredSize(new java.awt.Dimension(57, 18));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        setButton.setText("Set");
        setButton.setMargin(new java.awt.Insets(2, 10, 2, 10));
        setButton.setPreferredSize(new java.awt.Dimension(38, 18));
        setButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout controlPanelLayout = new javax.swing.GroupLayout(controlPanel);
        controlPanel.setLayout(controlPanelLayout);
        controlPanelLayout.setHorizontalGroup(
            controlPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(controlPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(saveButton, javax.swing.GroupLayout.PREFERRED_SIZE, 59, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(loadButton, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cardButton, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 65, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(setButton, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        controlPanelLayout.setVerticalGroup(
            controlPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(controlPanelLayout.createSequentialGroup()
                .addGroup(controlPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(loadButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cardButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(setButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(0, 2, Short.MAX_VALUE))
        );

        this.getContentPane().add(controlPanel, java.awt.BorderLayout.SOUTH);

        pack();
    }//GEN-END:initComponents

    private void cardButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cardButtonActionPerformed
        // Cycles between the table card and the text card, wrapping from the last card back to the
        // first.
        cardLayout.next(mainPanel);
    }//GEN-LAST:event_cardButtonActionPerformed

    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
        // The order matters: window bounds and strip edits are pulled in first, so the written
        // file holds the current values rather than those last read.
        restoreBoundsList();
        restoreParamerList();
        restoreProperty();
    }//GEN-LAST:event_saveButtonActionPerformed

    private void loadButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_loadButtonActionPerformed
        // Re-reads the property file from disk, replacing the parsed lists and strips but
        // appending to the text area.
        readProperty();
    }//GEN-LAST:event_loadButtonActionPerformed

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // Rebuilds the strips from parameterList, dropping any edits not yet committed.
        placeParameterStrip();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void setButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_setButtonActionPerformed
        // Commits edits to parameterList only; the task's fields change only when putParameter is
        // called again.
        restoreParamerList();
    }//GEN-LAST:event_setButtonActionPerformed


    /**
     * Write a text to a text area.
     *
     * @param text
     */
    public final void writeToTextArea(String text) {
        // Appends without a newline; callers add their own.
        propertyTextArea.append(text);
    }

    /**
     * Set a bounds of a window.
     */
    public void putBounds() {
        // Looks up this window's own entry; when the file has none, the window is placed at x=600,
        // y=0 with a 400 by 400 size.
        Rectangle rect = getBoundsValue(BOUNDS_NAME);
        if (rect != null) {
            setBounds(rect);
        } else {
            setBounds(600, 0, 400, 400); //Deafult bounds
        }
    }

    /**
     * Set parameter[] values of a specified class, using reflection.
     *
     * @param clazz
     * @param task
     */
    public void putParameter(Class clazz, Task task) {
        // Both are kept so getViewerBounds can reach the task's viewers later.
        this.clazz = clazz;
        this.task = task;

        int prmNum = parameterList.size();
        for (int i = 0; i < prmNum; i++) {
            Property prmProp = parameterList.get(i);
            String fieldName = prmProp.getName();
            String fieldType = prmProp.getType();
            Object prmValue = null;
            // The casts check each value against its declared type; an unknown type ends the whole
            // method, so parameters after it are not set either.
            switch (fieldType) {
                case "int" -> prmValue = (Integer) prmProp.getValue();
                case "float" -> prmValue = (Float) prmProp.getValue();
                case "double" -> prmValue = (Double) prmProp.getValue();
                case "String" -> prmValue = (String) prmProp.getValue();
                default -> {
                    util.LogEditor.print("***** ERROR ***** PropertyViewer.putParameter():");
                    util.LogEditor.print("No such a parameter type:" + fieldType);
                    return;
                }
            }

            try {
                // Only fields declared directly on the given class are found; a name that matches
                // nothing is logged and the loop goes on to the next parameter.
                Field prmField = clazz.getDeclaredField(fieldName);
                prmField.setAccessible(true); //hide the access limit.
                // The value is printed before and after the write, so the text card shows each
                // field's change, for example "count Before: 5,  After:10".
                writeToTextArea(fieldName + " Before: " + prmField.get(task).toString() + ", ");
                // The boxed value is unboxed for a primitive field, so an Integer can be stored
                // into an int field.
                prmField.set(task, prmValue);
                writeToTextArea(" After:" + prmField.get(task).toString() + "\n");
            } catch (ReflectiveOperationException e) {
                util.LogEditor.print("***** WARNING ***** PropertyViewer.putParameter():");
                util.LogEditor.print("ReflectiveOperationException occur:" + fieldName);
            }
        }
    }

    ArrayList<String> buf;

    public void restoreProperty() {
        // Without an application name there is nothing to name the file after, so nothing is
        // written.
        if (appName == null) {
            util.LogEditor.print("***** ERROR ***** PropertyViewer.restoreProperty():");
            util.LogEditor.print("No application is read from a property file.");
            return;
        }
        // A fresh buffer each time, filled by addRL and handed to saveText at the end.
        buf = new ArrayList<>(100);
        addRL("#Title:DaiJa Property file");

        // The first match of the pattern "task." is removed; as a regular expression its dot
        // matches any character, so "task.Sample" gives "Sample".
        String taskName = appName.replaceFirst("task.", "");
        // Each save goes to a new file named from the task name and a timestamp, so the file that
        // was read is never overwritten.
        String fileName = "DaiJaProperty_" + taskName + "_" + util.TimeStamp.getDateAndTime() + ".ini";
        addRL("#File name:" + fileName);
        addRL("#");

        addRL("[TIME] #Date and Time");
        // Date and time are written as VAL lines, which analizeProperty skips when the file is
        // read back.
        addRL("VAL,String,date," + util.TimeStamp.getDateStamp() + ",年／月／日");
        addRL("VAL,String,time," + util.TimeStamp.getTimeStamp() + ",時：分：秒");
        addRL("#");
        addRL("[BND] #Bounds properties");
        int boundsNum = boundsList.size();
        for (int i = 0; i < boundsNum; i++) {
            BoundsProperty boundsProp = boundsList.get(i);

            String propName = boundsProp.getName();
            Rectangle rect = boundsProp.getValue();
            // Written in the same order and fields that pickoutBounds reads, so the saved file can
            // be parsed again.
            addRL("BND,BoundsProperty," + propName + "," + rect.x + "," + rect.y + "," + rect.width + "," + rect.height + "," + boundsProp.getComment());
        }
        addRL("#");
        addRL("[APL] #Application");
        addRL("APL," + appName);
        addRL("#");
        addRL("[PRM] #Parameters");
        int parameterNum = parameterList.size();
        for (int i = 0; i < parameterNum; i++) {
            Property prmProp = parameterList.get(i);
            String prmName = prmProp.getName();
            String prmType = prmProp.getType();
            // String.valueOf formats a float 1.5 as "1.5" and a double 2 as "2.0", forms the parse
            // methods in pickoutParameter accept again.
            String value = String.valueOf(prmProp.getValue());
            String comment = prmProp.getComment();
            // A comment that contains a comma would be split into extra tokens when read back, and
            // only its first part would be kept.
            addRL("PRM," + prmType + "," + prmName + "," + value + "," + comment);
        }
        addRL("#");

        addRL("[EOF] #End of file");
        util.LogEditor.saveText(buf, fileName);
    }

    //Add a line terminated with CRLF to the output buffer
    private void addRL(String line) {
        // Every buffered line ends in CRLF whatever the platform, so saveText receives finished
        // lines.
        buf.add(line + "\r\n");
    }

    /**
     * The single layout shared by mainPanel and cardButton; it has to exist before initComponents
     * runs.
     */
    CardLayout cardLayout = new CardLayout();
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton cardButton;
    private javax.swing.JLabel commentLabel;
    private javax.swing.JPanel controlPanel;
    private javax.swing.JButton loadButton;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JPanel propertyPanel;
    private javax.swing.JTextArea propertyTextArea;
    private javax.swing.JButton saveButton;
    private javax.swing.JButton setButton;
    private javax.swing.JPanel tableCard;
    private javax.swing.JPanel tablePanel;
    private javax.swing.JScrollPane tableScrollPane;
    private javax.swing.JLabel taskLabel;
    private javax.swing.JTextField tasknameTextField;
    private javax.swing.JPanel textCard;
    private javax.swing.JScrollPane textScrollPane;
    private javax.swing.JPanel titlePanel;
    private javax.swing.JLabel typeLabel;
    private javax.swing.JLabel valueLabel;
    // End of variables declaration//GEN-END:variables
}
