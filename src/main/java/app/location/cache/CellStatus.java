/*
 * Holds the serving cell, a map of neighbour cells, the operator string, the cell type and the
 * enabled flag from the last cell update. getNeighborCells hands out a copied map. clone uses that
 * copy, so the new status gets its own map but shares the neighbour CellInfo2 objects, while
 * currentCell is deep-copied. reset clears the cells and asks CellMonitor whether cell access is
 * available.
 */
package app.location.cache;

import app.cell.CellMonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CellStatus {
    public long updateTime;
    public int cellType = 0;
    public String networkOperator;
    public Map<String, CellInfo2> neighborCells; // for other nerghbors ,
    public CellInfo2 currentCell;
    public boolean cellEnabled;

    public CellStatus() {
        cellType = 0;
        this.neighborCells = new ConcurrentHashMap<String, CellInfo2>();
        cellEnabled = false;
    }

    /**
     * get neighbors cell infos
     */
    public Map<String, CellInfo2> getNeighborCells() {
        // Returns a new map on each call, so callers can iterate while the stored map changes. A
        // null field gives an empty map.
        Map<String, CellInfo2> cachedCells = new ConcurrentHashMap<String, CellInfo2>();
        if (this.neighborCells != null) {
            cachedCells.putAll(this.neighborCells);
        }
        return cachedCells;
    }


    public boolean hasCell() {
        // True when a serving cell or at least one neighbour is present. neighborCells must not be
        // null here.
        return (this.currentCell != null || !this.neighborCells.isEmpty());
    }

    public void reset() {
        // Integer.MIN_VALUE is widened to long as the reset value of the timestamp.
        this.updateTime = Integer.MIN_VALUE;
        this.cellType = 0;
        this.networkOperator = null;

        this.currentCell = null;
        this.neighborCells = new ConcurrentHashMap<String, CellInfo2>();
        this.cellEnabled = CellMonitor.getInstance().hasCellAccess();
    }

    @Override
    public CellStatus clone() {
        CellStatus status = new CellStatus();

        status.updateTime = this.updateTime;
        status.cellType = this.cellType;
        status.networkOperator = this.networkOperator;
        status.cellEnabled = this.cellEnabled;

        if (this.currentCell != null) {
            status.currentCell = this.currentCell.clone();
        }
        status.neighborCells = this.getNeighborCells();

        return status;
    }

    public String describeCount() {
        int count = 0;
        // Counts the serving cell plus the neighbours, so a serving cell and 4 neighbours give
        // "5".
        if (this.currentCell != null) {
            count = count + 1;
        }
        if (this.neighborCells != null && this.neighborCells.size() > 0) {
            count = count + this.neighborCells.size();
        }
        return String.valueOf(count);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CellStatus:").append("[");
        builder.append("updateTime=").append(this.updateTime + ",");
        builder.append("cellType=").append(this.cellType + ",");
        builder.append("networkOperator=").append(this.networkOperator + ",");
        builder.append("isCellEnable=").append(this.cellEnabled + ",");
        builder.append(this.currentCell != null ? "currentCell=" + this.currentCell + "," : "currentCell=null ,");
        if (this.neighborCells != null && this.neighborCells.size() > 0) {
            Map<String, CellInfo2> cachedCells = new ConcurrentHashMap<String, CellInfo2>();
            cachedCells.putAll(this.neighborCells);
            builder.append("neighborsCellMap=[" + cachedCells.toString() + "]");
        } else {
            builder.append("neighborsCellMap=[null]");
        }
        builder.append("]");
        return builder.toString();
    }


}
