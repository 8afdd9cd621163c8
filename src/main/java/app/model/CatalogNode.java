package app.model;

import java.util.ArrayList;

import node.NodeData;

public final class CatalogNode {
    public String text1;
    public ArrayList list;
    public String text2;
    public boolean flag;
    public String text3;
    public NodeData data;

}
