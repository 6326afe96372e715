package com.classic.Pool;

import com.classic.Pool.GameSelection.GameSelection;

public class PoolRegular8Ball extends GameBoard {
	GameState autoPlayReturnState = GameState.ePositionStriker;
	Wall[] walls = new Wall[24];
	Vector2f headSpot = new Vector2f(0, 0);
	float tableScale = 1;
	protected int cueBallIdx = 0;
	@Override
	void QueryAutoPlay(){
		try{
		autoPlayPointCount = 0;
		if(State == GameState.eAutoPlayDisplayPoints){
			SetState(autoPlayReturnState);
			return;
		}
		// Only the aim and shoot states may open the auto-play query; the state in use is saved so
		// that the next call can return to it.
		if(!(State == GameState.ePositionStriker || State == GameState.eShootStriker)) return;
		autoPlayReturnState = State;
		SetState(GameState.eAutoPlayQuery);
		}catch(Exception e){};
		return;
	}
	@Override
	Vector2f GetBaseLinePosition(Vector2f p){
		final float surfRadius = PoolBall.radius  + 0.2f;
		float dx = 0, dy = 0;
		// On the hexagonal table, the edge is found by rotating P1 by 60 degrees six times, one
		// step per side, and testing each side against the ray from the centre to p.
		if(tableShape == GameSelection.PoolTableShapes.六角形){
			if(ballInHand == 1){
				if(p.x > headSpot.x) p.x = headSpot.x;
			}
			dx = 191.5f * (tableScale - 1) * Utils.cos30;
			float d = (walls[4].Pt1.x + dx - surfRadius) / Utils.cos30;
			Vector2f P1 = new Vector2f(0, d), P2 = new Vector2f();
			Vector2f C = new Vector2f(0, 0), Q = new Vector2f();
			for(int i = 0; i < 6; i++){
				P2.x = P1.x * Utils.cos60 - P1.y * Utils.sin60;
				P2.y = P1.x * Utils.sin60 + P1.y * Utils.cos60;
				int ret = LinesIntersect(C, p, P1, P2, Q);
				if(ret == 0) {
					p.CopyOf(Q);
					if(ballInHand == 1){
						if(p.x > headSpot.x) {
							// Moving C to headSpot.x makes the re-intersection run parallel to the
							// x-axis, so the clamped point stays on the edge.
							p.x = headSpot.x; C.x = headSpot.x;
							if(LinesIntersect(C, p, P1, P2, Q) == 0) {
								p.CopyOf(Q);
								return p;
							}
						}
					}
					return p;
				}
				P1.CopyOf(P2);
			}
			return p;
		}
		// For example, tableScale 1.1 gives dx = 20 and dy = 10, so the half sizes become 220 and
		// 110 before the ball radius is taken off.
		if(tableScale != 1){ dx = 200.0f * (tableScale - 1); dy = dx / 2;}
		float xmin = -200.0f - dx + surfRadius, xmax = 200.0f + dx - surfRadius;
		float ymin = -100.0f - dy + surfRadius, ymax = 100.0f + dy - surfRadius;
		// The table is 2:1, so |x/y| >= 2 means the ray from the centre leaves through an end
		// wall. When p.y is 0 the ratio is infinite and this branch is taken.
		if(Math.abs(p.x / p.y) >= 2.0f){
			if(p.x > xmax) {
				// Scaling y by the same factor keeps p on its ray from the centre.
				p.y *= xmax / p.x; p.x = xmax;
			} else if(p.x < xmin) {
				p.y *= xmin / p.x; p.x = xmin;
			}
		}else{
			if(p.y > ymax) {
				p.x *= ymax / p.y; p.y = ymax;
			} else if(p.y < ymin) {
				p.x *= ymin / p.y; p.y = ymin;
			}			
		}
		if(ballInHand == 1){
			if(p.x > headSpot.x) p.x = headSpot.x;
		}
		return p;
	}
	boolean IsCoinPathObstacleFree(Vector2f P1, Vector2f P2, int coinIdx){
		boolean ret;
		if(autoPlayerBlindStroke) return true;
		final float rC = PoolBall.radius;
		final float rO = PoolBall.radius;
		// Three vectors are fetched here, and Release(3) below must match them. The loops use
		// break instead of return, so the release is always reached.
		Vector2f u = vector2fFactory.Fetch();
		Vector2f P1O = vector2fFactory.Fetch();
		Vector2f P2O = vector2fFactory.Fetch();

		P2.sub(P1, u);
		float lenP1P2 = u.Length();
		u.x /= lenP1P2; u.y /= lenP1P2;//正規化する
		final float rcro = rC + rO;
		final float rcro1 = rcro - 0.05f;//端点での接触判定は少し小さめの距離で行う
		final float rcro2 = rcro1 * rcro1;
		ret = true;
		int i;
		for(i = 0; i < MAXCOINS; i++){
			if(i == cueBallIdx) continue;
			if(i == coinIdx) continue;
			aCoins[i].pos.sub(P1, P1O);
			aCoins[i].pos.sub(P2, P2O);
			if(P1O.Length2() < rcro2 || P2O.Length2() < rcro2){
				ret = false;
				break;
			}
			float p1odotu = P1O.Dot(u);
			if(p1odotu < 0) continue;
			if(p1odotu > lenP1P2) continue;
			// Because u is unit length, the cross product is the distance of the ball centre from
			// the path.
			if(Math.abs(P1O.Cross(u)) <= rcro){
				ret = false;
				break;
			}
		}
		if(ret){//障害物がないとき、壁の端点が経路上にないか調べる
			final float rr = PoolBall.radius;
			final float rr2 = PoolBall.radius * PoolBall.radius;
			for(i = 0; i < 6; i++){//6本の壁を調べる
				walls[i].Pt1.sub(P1, P1O);
				float p1odotu = P1O.Dot(u);
				float chk1 = P1O.Cross(u);
				if(!(p1odotu < 0)){
					if(!(p1odotu > lenP1P2)){
						if(walls[i].Pt1.x > -50.0f && walls[i].Pt1.x < 50.0f){
							if(Math.abs(chk1) <= rr){
								ret = false;
								break;
							}
						}
					}
				}
				walls[i].Pt2.sub(P1, P1O);
				p1odotu = P1O.Dot(u);
				float chk2 = P1O.Cross(u);
				if(!(p1odotu < 0)){
					if(!(p1odotu > lenP1P2)){
						if(walls[i].Pt2.x > -50.0f && walls[i].Pt2.x < 50.0f){
							if(Math.abs(chk2) <= rr){
								ret = false;
								break;
							}
						}
					}
				}
			}
		}
		vector2fFactory.Release(3);
		return ret;		
	}
}
