#!/usr/bin/env bash
# ARouter's route tables: arouter-compiler (on the compile classpath) reads the @Route classes once they are
# compiled (Kotlin and Java alike) and writes ARouter$$Root$$app / ARouter$$Group$$*, compiled here.
# (kotlin-maven-plugin 1.7.20 cannot load kapt beside the synthetic-views plugin.) Like the Gradle build,
# the processor is jetified first: it looks fragments up as android.support.v4.app.Fragment.
set -euo pipefail
sources=$1 classes=$2 generated=$3 classpath=$4
here=$(cd "$(dirname "$0")" && pwd)
names=$(grep -RlE '^@Route\(' "$sources" --include='*.kt' --include='*.java' | sed -E "s#^$sources/##; s#\.(kt|java)\$##; s#/#.#g" || true)
[ -n "$names" ] || exit 0
compiler=$(tr ':' '\n' <<< "$classpath" | grep '/arouter-compiler-[^/]*\.jar$')
jetified="$(dirname "$generated")/arouter-compiler-jetified.jar"
[ -f "$jetified" ] || java -cp "$(cat "$here/../android/target/jetifier.classpath")" "$here/../android/Jetify.java" "$compiler" "$jetified"
rm -rf "$generated" && mkdir -p "$generated"
javac -nowarn -proc:only -processorpath "$jetified:$classpath" -processor com.alibaba.android.arouter.compiler.processor.RouteProcessor \
  -cp "$classes:$classpath" -s "$generated" -AAROUTER_MODULE_NAME=app $names
javac -nowarn -proc:none -encoding UTF-8 -source 8 -target 8 -cp "$classes:$classpath" -d "$classes" $(find "$generated" -name '*.java')
