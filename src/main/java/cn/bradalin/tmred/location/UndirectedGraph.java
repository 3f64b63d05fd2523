/*
 * Stores an undirected graph on vertices 0 to size-1 and splits it into connected components by
 * depth-first search. Each edge is stored once, in the adjacency vector of its smaller endpoint,
 * so nextUnvisited searches the vertex's own vector and also the vectors of smaller vertices.
 * visited, stack and order are kept between calls. As a result, connectedComponents gives a full
 * result only on its first call; later calls find every vertex visited and return an empty list.
 */
package cn.bradalin.tmred.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

public class UndirectedGraph {
	private int size;
	private Vector adjacency[];
	private int visited[];
	private Stack stack; // 深度优先遍历需要Stack
	private Stack order; // 创建连接分量需要给出顶点顺序

	public UndirectedGraph(int size) {
		this.size = size;
		this.adjacency = new Vector[size];
		this.visited = new int[size];
		this.stack = new Stack();
		this.order = new Stack();
		this.initVisited();
	}

	/**
	 * @Description 初始化visited的值为0
	 */
	private void initVisited() {
		// 对每个顶点初始化visited为0
		for (int i = 0; i < this.size; i++)
			visited[i] = 0;
	}

	/**
	 * @Description 在顶点vertexOne和顶点vertexTwo之间添加一条边
	 */
	public boolean addEdge(int vertexOne, int vertexTwo) {
		// 边不能是环
		if (vertexTwo == vertexOne) {
			return false;
		}
		if (vertexOne >= size || vertexTwo >= size
				|| vertexOne < 0 || vertexTwo < 0)
			return false;
		// After the swap, vertexOne is the larger endpoint. For example, addEdge(5,2) stores 5 in
		// adjacency[2].
		if (vertexOne <= vertexTwo) {
			int sc = vertexOne;
			vertexOne = vertexTwo;
			vertexTwo = sc;
		}
		// 边只存一次，存于较小顶点的邻接表中
		if (!hasEdge(vertexTwo, vertexOne)) {
			// hasEdge above creates adjacency[vertexTwo] when it is null, so this add depends on
			// that call running first.
			adjacency[vertexTwo].add(vertexOne);
			return true;
		}
		return false;
	}

	/**
	 * @Description 判断顶点vertexOne和顶点vertexTwo之间是否存在一条边
	 */
	public boolean hasEdge(int vertexOne, int vertexTwo) {
		if (vertexOne >= size || vertexTwo >= size
				|| vertexOne < 0 || vertexTwo < 0 || vertexOne==vertexTwo )
			return false;

		if (vertexOne <= vertexTwo) {//顶点id从大到小，否则，交换
			int sc = vertexOne;
			vertexOne = vertexTwo;
			vertexTwo = sc;
		}

		// Vectors are created lazily here, so even a query allocates an empty vector.
		if (adjacency[vertexTwo] == null)
			adjacency[vertexTwo] = new Vector(8);
		
		
		for (int i = 0; i < adjacency[vertexTwo].size(); ++i)
			if (((Integer) adjacency[vertexTwo].elementAt(i)).intValue() == vertexOne) {
				System.out.println("顶点" + vertexTwo + "和顶点" + vertexOne
						+ "这两点之间存在边");
				return true;
			}
		return false;
	}

	/**
	 * @Description 给出图的连接分量，利用深度优先遍历方法 返回List(List(Integer))
	 */
	public List<List<Integer>> connectedComponents() {
		List<List<Integer>> cc = new ArrayList<List<Integer>>();
		for (int i = 0; i < size; i++) {
			if (visited[i] == 0) {
				cc.add(this.depthFirstSearch(i));
			}
		}
		return cc;
	}

	/**
	 * @Description 深度优先遍历，创建顶点顺序，并存储于list中
	 * @param start
	 *            点
	 */
	public List<Integer> depthFirstSearch(int start) {
		// Works iteratively. It peeks at the top vertex and pushes its next unvisited neighbor;
		// once none remain, it moves the vertex to order. order is drained below, so the list
		// holds only the vertices reached from start, sorted. For example, with edges 0-1 and 1-3
		// and size 4, the components are [0,1,3] and then [2].
		visited[start] = 1; // 1表示已访问
		stack.push(start);

		int nextVertex;
		while (!stack.isEmpty()) {
			if ((nextVertex = nextUnvisited((Integer) stack.peek())) == -1) {
				order.push(stack.peek());
				stack.pop();
			} else {
				visited[nextVertex] = 1;
				stack.push(nextVertex);
			}
		}

		List<Integer> list = new ArrayList<Integer>();
		while (!order.isEmpty()) {
			// Goes through a String to turn the untyped Stack element into an int.
			String nodeText = order.pop().toString();
			int node = Integer.valueOf(nodeText);
			list.add(node);
		}
		Collections.sort(list);
		return list;
	}

	/**
	 * @Description 访问与当前顶点相连但未被访问的顶点
	 */
	public int nextUnvisited(int currentVertex) {
		// Returns the first unvisited larger neighbor from the vertex's own vector. Failing that,
		// it scans every smaller vertex j for a vector containing currentVertex, which costs up to
		// size checks per call.
		if (adjacency[currentVertex] != null) {
			for (int i = 0; i < adjacency[currentVertex].size(); i++) {
				int sd = ((Integer) adjacency[currentVertex].elementAt(i)).intValue();
				if (visited[sd] == 0) {
					return (Integer) adjacency[currentVertex].elementAt(i);
				}
			}
		}
		// 边存于较小顶点的邻接表中，还需查找较小的相邻顶点
		for (int j = 0; j < currentVertex; j++) {
			if (visited[j] == 0 && adjacency[j] != null
					&& adjacency[j].contains(currentVertex)) {
				return j;
			}
		}
		return -1;
	}
}
