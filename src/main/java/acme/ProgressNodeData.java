package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

/**
 * <pre>
 *
 * Data structure for the nodes of a treetable
 * displaying a completed value out of a total.
 *
 * </pre>
 */

public class ProgressNodeData extends NodeData implements Duplicable {

    // is immutable

    private final short status;
    private final short priority;

    private final double completed;
    /**
     * The total is a short, so it cannot exceed 32767. The completed value is a double and may
     * hold fractions.
     */
    private final short total;
    private final String unit;

    /**
     * copy constructor
     *
     * @param original     ProgressNodeData - the instance to copy
     */
    public ProgressNodeData(final ProgressNodeData original) {
        // Copies through the getters, so each copy emits one trace line per traced getter.
        this(original.getType(),
                original.getId(),
                original.getName(),
                original.getStatus(),
                original.getPriority(),
                original.getCompleted(),
                original.getTotal(),
                original.getUnit());
    }

    /**
     * <pre>
     *
     * constructor with default status, priority, completed, total and unit
     *
     * @param type         short - the type of the node data
     * @param id           int - the id of the object
     * @param name         String  the label assigned to the node
     * </pre>
     */
    public ProgressNodeData(final short type,
                            final int id,
                            final String name) {

        // The defaults read as 0 out of 100 with unit "%". Status and priority both default to -1.
        this(type,
                id,
                name,
                (short) -1,
                (short) -1,
                0,
                (short) 100,
                "%");
    }

    /**
     * <pre>
     *
     * constructor
     *
     * </pre>
     * @param type         short - the type of the node data
     * @param id           int - the id of the object
     * @param name         String  the label assigned to the node
     * @param status       short - the status
     * @param priority     short - the priority
     * @param completed    double - how much we have completed
     * @param total        short - how many in total we must complete
     * @param unit         String - the unit of measurement of the quantities
     */
    public ProgressNodeData(final short type,
                            final int id,
                            final String name,
                            final short status,
                            final short priority,
                            final double completed,
                            final short total,
                            final String unit) {
        super(type, id, name);

        this.status = status;
        this.priority = priority;
        this.completed = completed;
        this.total = total;
        this.unit = unit;
    }

    @Override
    public String getUniqueId() {
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[dshb node data]  ", "getting unique Id...");

        // Joins the localized prefix and the suffix with no separator. getLabel instead puts a
        // space before the name.
        return localize(prefix) + suffix;
    }

    /**
     * <pre>
     *
     * request for status
     *
     * @return short the status
     */
    public short getStatus() {
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[dfct node data]  ", "getting status...");

        return status;
    }

    /**
     * <pre>
     *
     * request for priority
     *
     * @return short the priority
     */
    public short getPriority() {
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[dfct node data]  ", "getting priority...");

        return priority;
    }

    /**
     * <pre>
     *
     * request for completed
     *
     * @return double how many are actually completed
     */
    public double getCompleted() {
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[dfct node data]  ", "getting completed...");

        return completed;
    }

    /**
     * <pre>
     *
     * request for the total
     *
     * @return short the total
     */
    public short getTotal() {
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[dfct node data]  ", "getting total...");

        return total;
    }

    /**
     * <pre>
     *
     * request for measurement unit
     *
     * @return String the unit of measurement
     */
    public String getUnit() {
        CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[dfct node data]  ", "getting unit...");

        return unit;
    }

    /**
     * @return String the label (i.e. the name shown for the node)
     */
    @Override
    public String getLabel() {
        return localize(prefix) + " " + name;
    }

    // copy this instance
    public ProgressNodeData copy() {
        // copy, copyAsNodeData and clone all return a new instance built by the copy constructor,
        // so all three give equal results.
        return new ProgressNodeData(this);
    }

    @Override
    public NodeData copyAsNodeData() {
        return copy();
    }

    @Override
    public Object clone() {
        return copy();
    }
}
