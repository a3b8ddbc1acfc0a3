#!/usr/bin/env bash
# Starts or stops a standalone HBase 0.92.1 server (ZooKeeper on localhost:2181) from the Maven
# jars, with its data under target/hbase: scripts/hbase.sh start|stop
set -eu
cd "$(dirname "$0")/.."
run=target/hbase
case "${1:-}" in
start)
  [ -f target/cp.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt
  mkdir -p "$run/conf"
  cat > "$run/conf/hbase-site.xml" <<XML
<?xml version="1.0"?>
<configuration>
  <property><name>hbase.rootdir</name><value>file://$PWD/$run/data</value></property>
  <property><name>hbase.zookeeper.property.dataDir</name><value>$PWD/$run/zookeeper</value></property>
  <property><name>hbase.master.info.port</name><value>-1</value></property>
  <property><name>hbase.regionserver.info.port</name><value>-1</value></property>
</configuration>
XML
  nohup java -cp "$run/conf:$(cat target/cp.txt)" org.apache.hadoop.hbase.master.HMaster start \
    > "$run/hbase.log" 2>&1 &
  echo $! > "$run/hbase.pid"
  for _ in $(seq 120); do
    grep -q "Master has completed initialization" "$run/hbase.log" && { echo "HBase is up"; exit 0; }
    kill -0 "$(cat "$run/hbase.pid")" 2>/dev/null || break
    sleep 1
  done
  echo "HBase did not start, see $run/hbase.log"; exit 1 ;;
stop)
  pid=$(cat "$run/hbase.pid" 2>/dev/null || true)
  [ -n "$pid" ] && kill "$pid" 2>/dev/null || true
  for _ in $(seq 60); do [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null && sleep 1 || break; done
  rm -f "$run/hbase.pid"; echo "HBase stopped" ;;
*)
  echo "usage: $0 start|stop"; exit 2 ;;
esac
